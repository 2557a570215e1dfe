/*
 * Keeps the app's settings as key-value pairs in one private SharedPreferences file behind a
 * singleton. getInstance is the only place that sets the preferences field, and each call takes it
 * again from the application context. Getters give a default of false, an empty string or 0 for
 * keys never written. Setters write with apply, which changes the in-memory values at once and
 * saves them to disk in the background.
 */
package com.lz.localgametzds.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, all in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
    /**
     * All the settings live under this name; a different name would open an empty file and every
     * getter would return its default.
     */
    private static final String FILE_NAME = "localgametzds_sp";
    private static SharedPreferencesUtil mInstance;
    /**
     * Null until getInstance runs, so the getters and setters only work on an instance obtained
     * from getInstance.
     */
    private SharedPreferences mSharedPreferences;

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        // taken from the given context each time (cached by the framework)
        mInstance.mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return mInstance;
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("is_wx_login", false);
    }

    public void setIsWxLogin(boolean value) {
        mSharedPreferences.edit().putBoolean("is_wx_login", value).apply();
    }

    public boolean getHasShowysxy() {
        return mSharedPreferences.getBoolean("has_show_ysxy", false);
    }

    public void setHasShowysxy(boolean value) {
        mSharedPreferences.edit().putBoolean("has_show_ysxy", value).apply();
    }

    public String getNewVerison() {
        return mSharedPreferences.getString("new_version", "");
    }

    public void setNewVerison(String value) {
        mSharedPreferences.edit().putString("new_version", value).apply();
    }

    public String getFirstInTime() {
        return mSharedPreferences.getString("first_in_time", "");
    }

    public void setFirstInTime(String value) {
        mSharedPreferences.edit().putString("first_in_time", value).apply();
    }

    public int getLaunchTimes() {
        // Starts at 0 on a fresh install; the stored value changes only when a caller writes one.
        return mSharedPreferences.getInt("launch_times", 0);
    }

    public void setLaunchTimes(int value) {
        mSharedPreferences.edit().putInt("launch_times", value).apply();
    }

    /**
     * The getters for anzhuoid, oaid, userid and token are read by HttpUtil for every form it
     * posts.
     */
    public String getAnZhuoid() {
        return mSharedPreferences.getString("anzhuoid", "");
    }

    public void setAnZhuoid(String value) {
        mSharedPreferences.edit().putString("anzhuoid", value).apply();
    }

    public String getOaid() {
        return mSharedPreferences.getString("oaid", "");
    }

    public void setOaid(String value) {
        mSharedPreferences.edit().putString("oaid", value).apply();
    }

    public String getUserid() {
        return mSharedPreferences.getString("userid", "");
    }

    public void setUserid(String value) {
        mSharedPreferences.edit().putString("userid", value).apply();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setToken(String value) {
        mSharedPreferences.edit().putString("token", value).apply();
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean("is_vip", false);
    }

    public void setIsVip(boolean value) {
        mSharedPreferences.edit().putBoolean("is_vip", value).apply();
    }

    public boolean getJiHuoStatus() {
        return mSharedPreferences.getBoolean("jihuo_status", false);
    }

    public void setJiHuoStatus(boolean value) {
        mSharedPreferences.edit().putBoolean("jihuo_status", value).apply();
    }

    /**
     * Whether the scene was unlocked (by ad or VIP) before.
     */
    public boolean getUnLock(String scene) {
        // One key per scene: scene "abc" is stored as "unlock_abc", and a null scene becomes
        // "unlock_null" through string concatenation.
        return mSharedPreferences.getBoolean("unlock_" + scene, false);
    }

    public void setUnLock(String scene, boolean value) {
        // Uses the same prefix as getUnLock, so both must change together.
        mSharedPreferences.edit().putBoolean("unlock_" + scene, value).apply();
    }
}
