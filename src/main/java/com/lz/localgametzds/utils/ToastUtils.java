package com.lz.localgametzds.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    /**
     * Shows on the top activity; does nothing when there is none.
     */
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        showShortToast(activity, msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
