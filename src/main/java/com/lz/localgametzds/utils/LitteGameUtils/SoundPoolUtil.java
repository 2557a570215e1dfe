/*
 * Plays five short game sounds from one shared SoundPool. Each play method first calls init, which
 * builds the pool and loads all five raw sounds once with the application context. It then plays
 * the stored sound id.
 */
package com.lz.localgametzds.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lz.localgametzds.R;

/**
 * Short game sounds from res/raw, loaded into one SoundPool on first use.
 */
public class SoundPoolUtil {
    private static SoundPoolUtil mInstance;
    private SoundPool mSoundPool;
    /**
     * Sound ids returned by load, all 0 until init has run.
     */
    private int mIntSelGrid, mIntFillChar, mIntFillOk, mIntFillError, mIntPassLevel;

    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    private void init(Context context) {
        // Returns at once after the first call, so the sounds load only once.
        if (mSoundPool != null) {
            return;
        }
        Context app = context.getApplicationContext();
        // At most 5 sounds play together, on the music stream.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mIntSelGrid = mSoundPool.load(app, R.raw.sel_grid, 1);
        mIntFillChar = mSoundPool.load(app, R.raw.fill_char, 1);
        mIntFillOk = mSoundPool.load(app, R.raw.fill_ok, 1);
        mIntFillError = mSoundPool.load(app, R.raw.fill_error, 1);
        mIntPassLevel = mSoundPool.load(app, R.raw.pass_level, 1);
    }

    // a sound still loading is skipped
    private void play(int soundId) {
        // Left and right volume 1, priority 1, no repeat, normal rate 1.
        mSoundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void playSelGrid(Context context) {
        init(context);
        play(mIntSelGrid);
    }

    public void playFillChar(Context context) {
        init(context);
        play(mIntFillChar);
    }

    public void playFillOk(Context context) {
        init(context);
        play(mIntFillOk);
    }

    public void playFillError(Context context) {
        init(context);
        play(mIntFillError);
    }

    public void playPassLevel(Context context) {
        init(context);
        play(mIntPassLevel);
    }
}
