/*
 * Null-tolerant helpers around org.json. They parse text into an object or an array and read typed
 * values by key, returning null or the caller's default instead of throwing. Each getter reads
 * only when the object is non-null, the key is non-empty and the key is present, and it turns
 * conversion errors into the fallback.
 */
package com.lz.localgametzds.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    /**
     * 将string转成json对象
     */
    public static JSONObject JsonStringFormat(String s) {
        // Returns null for malformed text and for valid JSON whose top level is not an object,
        // such as "[1]" or "5".
        JSONObject json = null;
        JSONTokener jsonTokener = new JSONTokener(s);
        try {
            json = (JSONObject) jsonTokener.nextValue();
        } catch (JSONException | ClassCastException e) { }
        return json;
    }

    /**
     * Malformed text logs the stack trace and returns null.
     */
    public static JSONArray JsonListFormat(String jsonString) {
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }

    /**
     * json中获取int值
     *
     * @param json         json
     * @param key          key
     * @param defaultValue 默认值
     * @return int
     */
    public static int getIntInJson(JSONObject json, String key, int defaultValue) {
        if (json != null && (!TextUtils.isEmpty(key)) && json.has(key)) {
            try {
                // getInt coerces numbers and numeric strings: 12.7 gives 12 and "42" gives 42.
                // Text like "x" or a JSON null keeps the default.
                defaultValue = json.getInt(key);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    /**
     * json中获取Boolean值
     *
     * @param json         json
     * @param key          key
     * @param defaultValue 默认值
     * @return boolean
     */
    public static boolean getBooleanInJson(JSONObject json, String key, boolean defaultValue) {
        if (json != null && (!TextUtils.isEmpty(key)) && json.has(key)) {
            try {
                // Only a real boolean or the strings "true" and "false", in any case, are read;
                // anything else keeps the default.
                defaultValue = json.getBoolean(key);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    /**
     * json中获取String值
     *
     * @param json         json
     * @param key          key
     * @param defaultValue 默认值
     * @return String
     */
    public static String getStringInJson(JSONObject json, String key, String defaultValue) {
        if (json != null && (!TextUtils.isEmpty(key)) && json.has(key)) {
            try {
                // Non-string values come back as text, so 5 yields "5".
                defaultValue = json.getString(key);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    public static JSONArray getJSONArrayInJson(JSONObject json,String key) {
        JSONArray arrayResult = null;
        if (json != null && (!TextUtils.isEmpty(key)) && json.has(key)) {
            try {
                // A value of another type is swallowed and the result stays null.
                arrayResult = json.getJSONArray(key);
            } catch (Exception e) {
            }
        }
        return arrayResult;
    }

    public static JSONObject getJsonInJson(JSONObject json, String key) {
        JSONObject jsonResult = null;
        if (json != null && (!TextUtils.isEmpty(key)) && json.has(key)) {
            try {
                // As with arrays, a present but non-object value gives null.
                jsonResult = json.getJSONObject(key);
            } catch (Exception e) {
            }
        }
        return jsonResult;
    }

}
