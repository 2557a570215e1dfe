package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's ad SDK (not served). It shows no ad: a play of a type succeeds
 * (playShow, then playSuccess) when the SDKs were initialised and the stored play plan
 * (AdShowConfig) has an entry of that type, else it fails with errorCode 1. Callbacks run on the
 * main thread.
 */
public class AdPlayUtil {
    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }

    private final Context mContext;
    private final Gson mGson = new Gson();

    private AdPlayUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AdPlayUtil getInstance(Context context) {
        return new AdPlayUtil(context);
    }

    /**
     * Splash ad; the container is left as it is.
     */
    public void playKpAd(Activity activity, ViewGroup container, int width, int height, AdPlayStatus status) {
        play("kp", status);
    }

    /**
     * Rewarded video ad.
     */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        play("jl", status);
    }

    private void play(final String type, final AdPlayStatus status) {
        final AdSuccessBean success = AdAndOcpcInitUtil.isInited() ? countPlay(type) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success == null) {
                    AdErrorBean error = new AdErrorBean();
                    error.setErrorCode(1);
                    error.setMsg("no " + type + " ad");
                    status.playFailed(error);
                    return;
                }
                status.playShow(new AdShowBean());
                status.playSuccess(success);
            }
        });
    }

    /**
     * Takes the first plan entry of this type that has not played its target count (all played:
     * the counts start again), counts the play and stores the plan back. Null when the plan has
     * no entry of this type.
     */
    private AdSuccessBean countPlay(String type) {
        LzAdAndOcpcSharedPreferencesUtil sp = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        List<AdPlayDetailBean> plan = mGson.fromJson(sp.getAdShowConfig(), new TypeToken<List<AdPlayDetailBean>>() {
        }.getType());
        List<AdPlayDetailBean> ofType = new ArrayList<>();
        if (plan != null) {
            for (AdPlayDetailBean bean : plan) {
                if (bean != null && type.equals(bean.getType())) {
                    ofType.add(bean);
                }
            }
        }
        if (ofType.isEmpty()) {
            return null;
        }
        AdPlayDetailBean entry = null;
        for (AdPlayDetailBean bean : ofType) {
            if (bean.getHasPlayCount() < bean.getTargetPlayCount()) {
                entry = bean;
                break;
            }
        }
        if (entry == null) {
            for (AdPlayDetailBean bean : ofType) {
                bean.setHasPlayCount(0);
            }
            entry = ofType.get(0);
        }
        entry.setHasPlayCount(entry.getHasPlayCount() + 1);
        sp.setAdShowConfig(mGson.toJson(plan));

        // code id from the stored Adids: plat_csj + jl -> csj_aw_codeid
        Map<String, String> ids = mGson.fromJson(sp.getAdShowIds(), new TypeToken<Map<String, String>>() {
        }.getType());
        String plat = entry.getPlat() == null ? "" : entry.getPlat().replace("plat_", "");
        String key = plat + "_" + ("jl".equals(type) ? "aw" : type) + "_codeid";
        AdSuccessBean success = new AdSuccessBean();
        success.setType(type);
        success.setCodeid(ids == null || ids.get(key) == null ? "" : ids.get(key));
        return success;
    }
}
