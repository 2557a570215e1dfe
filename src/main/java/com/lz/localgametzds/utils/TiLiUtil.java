package com.lz.localgametzds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.bean.TiliBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily allowances: tl_* level stamina and ts_* free hints. A scene's allowance is the cnt of its
 * config (IndexActivity's scene config); scenes with a parent_scene count their uses in the
 * parent's pool. Uses are counted per day.
 */
public class TiLiUtil {
    private static final String FILE_NAME = "localgametzds_tili";

    /**
     * True for VIP users, for scenes without config, or while today's uses are below cnt.
     */
    public static boolean hasTili(Context context, String scene) {
        if (UserAccountUtil.canUseVip(context)) {
            return true;
        }
        TiliBean current = getCurrentScene(scene);
        if (current == null) {
            return true;
        }
        return getUses(context, getPoolKey(scene)) < current.getCnt();
    }

    /**
     * Counts one use today.
     */
    public static void cutTili(Context context, String scene) {
        String key = getPoolKey(scene);
        setUses(context, key, getUses(context, key) + 1);
    }

    /**
     * Resets today's uses (after a rewarded ad).
     */
    public static void clearTili(Context context, String scene) {
        setUses(context, getPoolKey(scene), 0);
    }

    private static IndexActivity getIndexActivity() {
        return (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
    }

    private static TiliBean getCurrentScene(String scene) {
        IndexActivity indexActivity = getIndexActivity();
        if (indexActivity == null) {
            return null;
        }
        return indexActivity.getCurrentScene(scene);
    }

    // the parent's scene when the scene shares a pool, else the scene itself
    private static String getPoolKey(String scene) {
        IndexActivity indexActivity = getIndexActivity();
        if (indexActivity != null) {
            TiliBean parent = indexActivity.getParentScene(scene);
            if (parent != null) {
                return parent.getScene();
            }
        }
        return scene;
    }

    private static int getUses(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (!getToday().equals(sp.getString(key + "_day", ""))) {
            return 0;
        }
        return sp.getInt(key + "_cnt", 0);
    }

    private static void setUses(Context context, String key, int uses) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key + "_day", getToday())
                .putInt(key + "_cnt", uses)
                .apply();
    }

    private static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
