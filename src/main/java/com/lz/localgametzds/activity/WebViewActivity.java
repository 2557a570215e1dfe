/*
 * Minimal page viewer: after the shared full-screen and status-bar setup, it loads the intent
 * extra "url" into the layout's WebView. Its back button finishes the activity.
 */
package com.lz.localgametzds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;

/**
 * Shows the page of the intent extra "url" (the agreement pages in assets).
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Unlike the other screens, this back button makes no AntiShake check.
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
        WebView mWebView = findViewById(R.id.webview);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
