/*
 * Settings screen: every clickable row shares one CustClickListener that forwards to
 * onPageViewClick. That method drops clicks the inherited AntiShake rejects, then dispatches by
 * view id. Share and WeChat login open floats inside mFrameFloat, and the agreement rows open
 * bundled HTML assets through ClickUtil. A completed WeChat login hides the float and the login
 * row. It then asks IndexActivity, when still registered with AppManager, to reload user and VIP
 * data.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.bean.UserAccountBean;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnWxLoginOrBind;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.ClickUtil;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;

/**
 * Settings: share, WeChat login, the two agreement pages and the app version.
 */
public class SettingActivity extends BaseActivity {
    private FrameLayout mFrameFloat;
    private LinearLayout mLinearWxLogin;
    private String mStringShareInfo;

    /**
     * One listener for all rows keeps the anti-shake check in a single place, onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // May be null when the starter gives no "share_info" extra; it is passed to showShareFloat
        // unchanged.
        mStringShareInfo = getIntent().getStringExtra("share_info");

        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_share).setOnClickListener(mClickListener);
        findViewById(R.id.ll_xieyi).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yinsi).setOnClickListener(mClickListener);
        mLinearWxLogin = findViewById(R.id.ll_wx_login);
        mLinearWxLogin.setOnClickListener(mClickListener);
        // already logged in with WeChat: no login row
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            mLinearWxLogin.setVisibility(View.GONE);
        }

        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // If the package lookup fails, the text keeps its layout default and the error is only
            // printed.
            tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onPageViewClick(View v) {
        // A click that AntiShake rejects stops here, before any float or page can open twice.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.ll_share) {
            FloatShowUtil.showShareFloat(this, mFrameFloat, mStringShareInfo);
        } else if (vId == R.id.ll_wx_login) {
            FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                @Override
                public void onBindOrLoginResult(UserAccountBean bean) {
                    // Hide and empty the host so the next float starts from a clean container,
                    // then drop the login row now that the account is linked.
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                    mLinearWxLogin.setVisibility(View.GONE);
                    // refresh the home screen's head and VIP badge
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // Null once IndexActivity is gone; the casts rely on AppManager returning an
                    // instance of the requested class.
                    if (activity != null) {
                        ((IndexActivity) activity).getUserData();
                        ((IndexActivity) activity).getUserVipData();
                    }
                }
            });
        } else if (vId == R.id.ll_xieyi) {
            // Both pages ship in assets and are opened by file URL, so they need no network.
            ClickUtil.openWebPage(this, "file:///android_asset/yonghuxieyi.html");
        } else if (vId == R.id.ll_yinsi) {
            ClickUtil.openWebPage(this, "file:///android_asset/yinsizhengce.html");
        }
    }
}
