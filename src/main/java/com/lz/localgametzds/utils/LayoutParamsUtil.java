package com.lz.localgametzds.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout params helpers.
 */
public class LayoutParamsUtil {

    /**
     * Sets width and height of a view inside a FrameLayout; margins (left, top, right, bottom)
     * are applied when not null.
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        if (margins != null) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
