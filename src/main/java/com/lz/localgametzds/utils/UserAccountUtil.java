package com.lz.localgametzds.utils;

import android.content.Context;

import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

/**
 * Account state checks.
 */
public class UserAccountUtil {

    /**
     * VIP rights apply only to a WeChat-logged-in VIP user.
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
