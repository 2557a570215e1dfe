package com.lz.localgametzds.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexActivityTest extends AppTestBase {

    /** Launches the home screen and agrees to the privacy dialog. */
    private IndexActivity startAndAgree() throws Exception {
        IndexActivity activity = launch(IndexActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_dialog_agree));
        return activity;
    }

    @Test
    public void agreeRegistersUserHidesSplashAndShowsLocks() throws Exception {
        mServer.setLockType("ywdc", "");
        final IndexActivity activity = startAndAgree();
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
        waitFor("registration", () -> !TextUtils.isEmpty(sp.getUserid()) && !TextUtils.isEmpty(sp.getToken()));
        waitFor("splash gone", () -> !shown(activity.findViewById(R.id.ll_splashad)));

        ImageView cyLock = activity.findViewById(R.id.iv_cy_lock);
        ImageView scLock = activity.findViewById(R.id.iv_sc_lock);
        assertTrue(shown(cyLock));
        assertEquals(R.mipmap.suo, shadowOf(cyLock.getDrawable()).getCreatedFromResId());
        assertTrue(shown(scLock));
        assertEquals(R.mipmap.lock_vip, shadowOf(scLock.getDrawable()).getCreatedFromResId());
        assertFalse(shown(activity.findViewById(R.id.iv_en_lock)));
    }
}
