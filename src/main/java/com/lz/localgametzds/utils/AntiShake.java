package com.lz.localgametzds.utils;

import android.view.View;

/**
 * Drops a repeated click on the same view within a short interval.
 */
public class AntiShake {
    // kept short: a word can need the same letter key twice
    private static final long INTERVAL = 100;

    private View mViewLast;
    private long mLongLastTime;

    /**
     * True when v was also the last view clicked, less than INTERVAL ms ago.
     */
    public boolean check(View v) {
        long now = System.currentTimeMillis();
        boolean shake = v == mViewLast && now - mLongLastTime < INTERVAL;
        mViewLast = v;
        mLongLastTime = now;
        return shake;
    }
}
