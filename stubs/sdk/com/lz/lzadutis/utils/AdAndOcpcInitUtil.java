package com.lz.lzadutis.utils;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK (not served): "initialising the SDKs" only records that it
 * happened in this process, so later plays may succeed.
 */
public class AdAndOcpcInitUtil {
    private static boolean sInited;

    public static void initAdSdks(Context context) {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
