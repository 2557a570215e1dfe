/*
 * Wraps the preferences file lz_ad_sdk: getters return "" for an unset key, setters write with
 * apply, and each getInstance call makes a new wrapper over that same file.
 */
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's ad SDK (not served): the SDK's own SharedPreferences, holding the ad
 * config the app hands over (play plan, release strings, code ids).
 */
public class LzAdAndOcpcSharedPreferencesUtil {
    private final SharedPreferences mSp;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("lz_ad_sdk", Context.MODE_PRIVATE);
    }

    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        return new LzAdAndOcpcSharedPreferencesUtil(context);
    }

    private String get(String key) {
        return mSp.getString(key, "");
    }

    private void set(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String id) {
        set("CsjXxlId", id);
    }

    public String getAdShowJlConfigRelease() {
        return get("AdShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String value) {
        set("AdShowJlConfigRelease", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("AdShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String value) {
        set("AdShowKpConfigRelease", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("AdShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String value) {
        set("AdShowQpConfigRelease", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("AdShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String value) {
        set("AdShowCpConfigRelease", value);
    }

    // JSON list of AdPlayDetailBean
    public String getAdShowConfig() {
        return get("AdShowConfig");
    }

    public void setAdShowConfig(String value) {
        set("AdShowConfig", value);
    }

    // JSON of Adids
    public String getAdShowIds() {
        return get("AdShowIds");
    }

    public void setAdShowIds(String value) {
        set("AdShowIds", value);
    }
}
