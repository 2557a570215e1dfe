package com.lz.localgametzds.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen size and dp helpers. Design sizes are for a 375 dp wide screen.
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH_DP = 375;

    /**
     * Hides the navigation bar (immersive sticky); keeps the other system UI flags.
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A design size in dp (375 dp wide design) to pixels of this screen.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return (int) (dp * getScreenWidth(context) / DESIGN_WIDTH_DP + 0.5f);
    }

    /**
     * A pixel size meant for a 375 dp wide screen to pixels of this screen:
     * px * screenWidth / dp2px(375).
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        return (int) (px * getScreenWidth(context) / dp2px(context, DESIGN_WIDTH_DP) + 0.5f);
    }

    /**
     * Smallest screen width of at least 600 dp.
     */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
