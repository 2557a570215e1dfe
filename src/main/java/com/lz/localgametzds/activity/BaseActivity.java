/*
 * Shared base for the app's screens. onCreate registers the instance with AppManager and onDestroy
 * removes it, so other screens can find a live activity by class. Subclasses reuse mGson and the
 * mAntiShake guard. versionCheck posts a form request and compares the answered version with the
 * installed versionName through compareVersion. It remembers the announced version in
 * SharedPreferencesUtil, so one release is announced only once.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgametzds.utils.AntiShake;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.JsonUtil;
import com.lz.localgametzds.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Base of every screen: Gson, click anti-shake, AppManager registration and the version check.
 */
public class BaseActivity extends Activity {
    protected Gson mGson = new Gson();
    /**
     * Subclasses call check(v) first in their click handlers and return when it answers true.
     */
    protected AntiShake mAntiShake = new AntiShake();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate; without it, AppManager lookups could hand out a
        // destroyed screen.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Asks the server for the newest version; when it is newer than this app and not yet
     * announced (NewVerison), stores it and toasts once.
     */
    protected void versionCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "checkVersion");
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//webservice/config/appConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1, so only an explicit 0 counts as success.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    return;
                }
                String version = JsonUtil.getStringInJson(jsonObject, "version", "");
                if (TextUtils.isEmpty(version)) {
                    return;
                }
                // NameNotFoundException is not caught here; requestSuccess declares throws
                // Exception, so it leaves the callback.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(BaseActivity.this);
                // Example: server "1.10", installed "1.9" and stored "" make compareVersion return
                // 1 with a new value, so the version is stored and toasted. The next "1.10" answer
                // matches the stored value and stays quiet.
                if (compareVersion(version, versionName) > 0 && !version.equals(sp.getNewVerison())) {
                    sp.setNewVerison(version);
                    ToastUtils.showShortToast(BaseActivity.this, "发现新版本 " + version);
                }
            }

            // Network failures are ignored, so the check simply does not happen this time.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" > "1.9"); a missing part is 0.
     */
    private static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        // Runs to the longer list. For "1.0" against "1", the missing part pads as 0 and the
        // result is 0.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A non-numeric part such as "2a" makes parseInt throw NumberFormatException out of
            // this method.
            int n1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int n2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }
}
