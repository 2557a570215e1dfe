/*
 * Full-screen splash ad: onCreate passes the container and screen size to AdPlayUtil's splash
 * player and lets its callbacks end the activity. Success reports the play under "kp2" through
 * GameActionUpLoadUtil before finishing. Failure finishes at once, and the show event does
 * nothing.
 */
package com.lz.localgametzds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * Splash ad shown when the app returns to the foreground. Closes itself when the ad ends or fails.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);

        FrameLayout mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        // Screen pixels are passed as the ad size so the ad is requested at full-screen
        // dimensions.
        int mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntScreenHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean bean) {
                // report the ad under "kp2", then close
                if (null != bean) {
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", bean.getType(), bean.getCodeid(), bean.getClickCnt());
                }
                finish();
            }

            @Override
            public void playFailed(AdErrorBean bean) {
                // Finishing here means a failed ad never leaves an empty splash screen in front.
                finish();
            }

            @Override
            public void playShow(AdShowBean bean) {

            }
        });
    }
}
