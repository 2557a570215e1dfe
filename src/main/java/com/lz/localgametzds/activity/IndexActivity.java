/*
 * Runs the home screen of a word-game app and its whole startup chain: privacy consent, then ad
 * SDK setup, then an app-config request. That request rewrites the cached ad-play schedule, shows
 * or skips the splash ad, and leads into device-id lookup and login. A successful login sets
 * mBoolenLoadSuccess, loads the profile, VIP and scene data, and refreshes the lock icons of three
 * game tiles. Until that flag is set, every tile and header click is ignored. Tile clicks go
 * through stamina or unlock checks that may play a rewarded ad or open the VIP purchase page. The
 * action to take after a purchase is parked in mRunnableAfterBuyVip and run from onActivityResult.
 * The activity also watches the process lifecycle so it can reopen a splash screen when the app
 * returns to the foreground after a cooldown.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgametzds.R;
import com.lz.localgametzds.bean.ClickBean;
import com.lz.localgametzds.bean.LockPointBean;
import com.lz.localgametzds.bean.StartAppConfigBean;
import com.lz.localgametzds.bean.TiliBean;
import com.lz.localgametzds.bean.TjPointBean;
import com.lz.localgametzds.bean.UserAccountBean;
import com.lz.localgametzds.bean.UserInfoBean;
import com.lz.localgametzds.bean.VipInfoBean;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnBtnClick;
import com.lz.localgametzds.interfac.IOnPaySuccess;
import com.lz.localgametzds.interfac.IOnWxLoginOrBind;
import com.lz.localgametzds.interfac.IUnlockSuccess;
import com.lz.localgametzds.utils.ApkFile;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.ClickUtil;
import com.lz.localgametzds.utils.DialogUtil;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.GlideUtils.GlideUtil;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.JsonUtil;
import com.lz.localgametzds.utils.LockUtil;
import com.lz.localgametzds.utils.OaidHelper;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgametzds.utils.TiLiUtil;
import com.lz.localgametzds.utils.ToastUtils;
import com.lz.localgametzds.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity implements LifecycleObserver {
    /**
     * Screen size in pixels, read once in initView; the width and the derived splash height size
     * the splash ad container.
     */
    private int mIntScreenWidth, mIntScreenHeight;
    private FrameLayout mFrameFloat;
    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * Splash ad height: screen height plus status bar height, e.g. 1920 + 72 = 1992 px passed to
     * playKpAd, so the ad also spans the translucent status bar area.
     */
    private int mIntKpAdHeight;
    /**
     * Lock badges for the three game tiles, shown or hidden and resized by resumeLockStatus.
     */
    private ImageView mImageCyLock, mImageScLock, mImageEnLock;


    /**
     * Becomes true only when the login or register call returns status 0. onResume's data refresh
     * and every page click are gated on it, so nothing is clickable before login.
     */
    private boolean mBoolenLoadSuccess;
    /**
     * Raw show_pay_confirm value from the app config, null until that config arrives; exposed only
     * through its getter.
     */
    private String mStringShow_pay_confirm;

    /**
     * Latch for hideSpalshAd. Several paths can reach it (config failure, VIP skip, ad success, ad
     * failure), and only the first may run the fade-out and version check.
     */
    private boolean mBooleanAdComplete;

    /**
     * Locked-point list from the app config, searched by getUnLockBean; null until the config
     * succeeds.
     */
    private List<LockPointBean> mListLockBeans;

    /**
     * Stays false until the splash overlay has been hidden, so onResume does not run versionCheck
     * while the splash is still up.
     */
    private boolean canVercheck;

    /**
     * Force-activation flag from the app config; startMainPage shows the activation overlay only
     * when it equals "1" and the channel id is 1.
     */
    private String force_active;
    /**
     * Set when the one-second OAID timeout has already called loadUser, so a late OAID callback
     * does not log in a second time.
     */
    private boolean mBooleanIsGetOaidTimeOut;
    private ImageView mImageUserHead, mImageHeadVipIcon;
    /**
     * Pending action to run after a successful VIP purchase. onActivityResult runs it at most once
     * and then clears it.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Single listener for the header and tile views, routing every click to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Main-thread handler, used only to post and cancel the OAID timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Minimum seconds between splash displays, from kp_cd_sec. Zero (the default when the config
     * fails) turns off the foreground splash in onAppForeground.
     */
    private long mLongSplashCdSec;
    /**
     * Epoch seconds of the last splash; zero until the config succeeds, which also blocks the
     * foreground splash.
     */
    private long mLongLastShowSplashTime;
    /**
     * Share text from the app config, passed to the settings screen as the share_info extra.
     */
    private String mStringShareInfo;

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // canVercheck is only set by hideSpalshAd, so resumes that happen before the splash ends
        // skip the version check.
        if (canVercheck) {
            versionCheck();
        }
        if (mBoolenLoadSuccess) {
            // A WeChat-logged-in user gets a fresh avatar and VIP badge from the server, and the
            // VIP request ends by refreshing the lock icons. A guest gets the default avatar, a
            // hidden badge and an immediate lock refresh.
            if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                getUserData();
                getUserVipData();
            } else {
                resumeLockStatus();
                mImageHeadVipIcon.setVisibility(View.INVISIBLE);
                mImageUserHead.setImageResource(R.mipmap.index_tx);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The process lifecycle outlives this screen, so a destroyed home screen starts no splash.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private long exitTime = 0;

    /**
     * Measures the screen, updates the first-run and launch-count preferences and binds the views.
     * It then blocks the rest of startup behind the privacy agreement unless that agreement has
     * already been shown.
     */
    private void initView() {
        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        mIntKpAdHeight = mIntScreenHeight + statusHeight;

        // The stored new-version string is reset to empty on every creation of this screen.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");

        // The first-launch time is written only once, as a millisecond timestamp string, and kept
        // on later launches.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
        }
        // Launch counter bumped once per creation, e.g. a stored 4 becomes 5.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes() + 1;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        // The splash overlay starts visible and stays on top until hideSpalshAd fades it out.
        mLinearSplash.setVisibility(View.VISIBLE);


        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.fl_head).setOnClickListener(mClickListener);
        mImageHeadVipIcon = findViewById(R.id.iv_vip_icon);
        mImageUserHead = findViewById(R.id.iv_user_head);
        findViewById(R.id.iv_rank).setOnClickListener(mClickListener);
        findViewById(R.id.iv_head_vip).setOnClickListener(mClickListener);
        findViewById(R.id.tv_tzds_start).setOnClickListener(mClickListener);

        FrameLayout flCy = findViewById(R.id.fl_cytz);
        mImageCyLock = findViewById(R.id.iv_cy_lock);
        flCy.setOnClickListener(mClickListener);
        LinearLayout llSc = findViewById(R.id.ll_sczm);
        mImageScLock = findViewById(R.id.iv_sc_lock);
        llSc.setOnClickListener(mClickListener);
        FrameLayout flEn = findViewById(R.id.fl_en_content);
        mImageEnLock = findViewById(R.id.iv_en_lock);
        flEn.setOnClickListener(mClickListener);


        ScrollView sv = findViewById(R.id.scrollview);
        // Adds the over-scroll bounce effect to the main scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(sv);


        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            // privacy agreement dialog: 0 = agree, 1 = disagree (asks again)
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    // Any answer other than 0 or 1 in this first dialog does nothing.
                    if (0 == (int) args[0]) {
                        doAfterYinsi();
                    } else if (1 == (int) args[0]) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... args) {
                                if (0 == (int) args[0]) {
                                    doAfterYinsi();
                                } else if (1 == (int) args[0]) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... args) {
                                            // At the last dialog only agreement continues startup;
                                            // any other answer leaves the splash overlay up with
                                            // no config request sent.
                                            if (0 == (int) args[0]) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            doAfterYinsi();
        }
    }

    /**
     * Runs only after consent, so the ANDROID_ID read, the ad SDK setup and the config request
     * never happen before the user agrees.
     */
    private void doAfterYinsi() {
        SharedPreferencesUtil.getInstance(IndexActivity.this).setAnZhuoid(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        AdAndOcpcInitUtil.initAdSdks(IndexActivity.this);
        getAppConfig();
    }


    /**
     * Returns the first TjPointBean whose URL-decoded tjpath equals scene and whose tjid and
     * tjpath are non-empty, e.g. a tjpath of "a%2Fb" matches scene "a/b". It returns null when the
     * list is empty, scene is empty, or there is no top activity with a class name; the class name
     * is only checked, not matched.
     */
    public TjPointBean getTjPointBnea(String scene) {
        if (mListTjBeans != null && mListTjBeans.size() > 0) {
            if (TextUtils.isEmpty(scene)) {
                return null;
            }

            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (null == topActivity) {
                return null;
            }
            String localClassName = topActivity.getClass().getSimpleName();
            if (TextUtils.isEmpty(localClassName)) {
                return null;
            }

            for (TjPointBean bean : mListTjBeans) {
                String tjid = bean.getTjid();
                String tjpath = bean.getTjpath();
                if (!TextUtils.isEmpty(tjid) && !TextUtils.isEmpty(tjpath) && scene.equals(URLDecoder.decode(tjpath))) {
                    return bean;
                }
            }
        }
        return null;
    }


    /**
     * First LockPointBean whose scene equals the given one; null for an empty scene or before the
     * config has loaded.
     */
    public LockPointBean getUnLockBean(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListLockBeans != null && mListLockBeans.size() > 0) {
                for (LockPointBean bean : mListLockBeans) {
                    if (scene.equals(bean.getScene())) {
                        return bean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Requests the app config. Every unusable outcome (empty body, unparsable body, non-zero
     * status, network failure) still hides the splash and calls loadUser, so startup never stalls
     * without config.
     */
    private void getAppConfig() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//webservice/config/appConfig.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean startAppConfigBean = mGson.fromJson(result, StartAppConfigBean.class);
                if (null == startAppConfigBean) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                // Status 0 is success. Only here are the ad schedule, the lookup lists and the
                // foreground-splash observer set up.
                if (startAppConfigBean.getStatus() == 0) {

                    String aw_plat_cfg = startAppConfigBean.getAw_plat_cfg();
                    String kp_plat_cfg = startAppConfigBean.getKp_plat_cfg();
                    String qp_plat_cfg = startAppConfigBean.getQp_plat_cfg();
                    String cp_plat_cfg = startAppConfigBean.getCp_plat_cfg();

                    String csj_aw_codeid = startAppConfigBean.getCsj_aw_codeid();
                    String csj_kp_codeid = startAppConfigBean.getCsj_kp_codeid();
                    String csj_qp_codeid = startAppConfigBean.getCsj_qp_codeid();
                    String csj_cp_codeid = startAppConfigBean.getCsj_cp_codeid();
                    String gdt_aw_codeid = startAppConfigBean.getGdt_aw_codeid();
                    String gdt_kp_codeid = startAppConfigBean.getGdt_kp_codeid();
                    String gdt_qp_codeid = startAppConfigBean.getGdt_qp_codeid();
                    String gdt_cp_codeid = startAppConfigBean.getGdt_cp_codeid();
                    force_active = startAppConfigBean.getForce_active();
                    mListTjBeans = startAppConfigBean.getTj_points();
                    mListLockBeans = startAppConfigBean.getLocked_points();
                    mStringShow_pay_confirm = startAppConfigBean.getShow_pay_confirm();
                    mStringShareInfo = startAppConfigBean.getShare_text();

                    String csj_xxl_codeid = startAppConfigBean.getCsj_xxl_codeid();
                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                        csj_xxl_codeid = "";
                    }
                    // A missing feed-ad code id is stored as an empty string, not null.
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);
                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();

                    // The observer is added only after a successful config, so onAppForeground can
                    // only fire once the cooldown and last-splash time are known; onDestroy
                    // removes it.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);

                    // Rewarded-video (jl) schedule. The decoded array is filtered to the csj, gdt
                    // and lz platforms, and the filtered string is used only as a change key
                    // against the last saved one.
                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        JSONArray filteredJsonArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                filteredJsonArray.put(jsonObject);
                            }
                        }
                        String filteredAwCfg = filteredJsonArray.toString();

                        String adShowJlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        // The schedule is rebuilt only when the filtered config changed.
                        // Rebuilding resets every jl hasPlayCount to 0, while an unchanged config
                        // keeps the play counts already recorded.
                        if (TextUtils.isEmpty(adShowJlConfigRelease) || !adShowJlConfigRelease.equals(filteredAwCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(filteredAwCfg);
                            // drop the old rewarded-video entries before adding the new ones
                            String configJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            // Starts from the shared schedule of all ad types, or an empty list
                            // when none is stored yet.
                            ArrayList<AdPlayDetailBean> configBeans = null;
                            if (!TextUtils.isEmpty(configJson)) {
                                configBeans = mGson.fromJson(configJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                configBeans = new ArrayList<>();
                            }
                            if (configBeans != null && configBeans.size() > 0) {
                                for (int i = 0; i < configBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = configBeans.get(i);
                                    if (adPlayDetailBean != null && "jl".equals(adPlayDetailBean.getType())) {
                                        // Stepping i back after a removal re-checks the element
                                        // that shifted into slot i. For [jl, jl, kp], both jl
                                        // entries are removed and kp stays.
                                        configBeans.remove(i);
                                        i--;
                                    }
                                }
                            }

                            // Re-parses the unfiltered array. The continue below skips every
                            // platform other than csj, gdt and lz, so the entries added match the
                            // filtered set.
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                aw_plat_cfg = URLDecoder.decode(aw_plat_cfg);
                                JSONArray array = new JSONArray(aw_plat_cfg);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        // A missing cnt gives a target play count of 0.
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        // Every rebuilt entry uses orientation 1.
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        configBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            // Writes the merged list back; entries of the other ad types pass
                            // through untouched.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(configBeans));
                        }

                    }
                    // Splash (kp) schedule, built the same way as the jl one: filter, compare with
                    // the last saved copy, and on change replace only the kp entries with fresh
                    // zero-count ones.
                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        JSONArray filteredJsonArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                filteredJsonArray.put(jsonObject);
                            }
                        }
                        String filteredKpCfg = filteredJsonArray.toString();

                        String adShowKpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        if (TextUtils.isEmpty(adShowKpConfigRelease) || !adShowKpConfigRelease.equals(filteredKpCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(filteredKpCfg);
                            // drop the old splash entries before adding the new ones
                            String configJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> configBeans = null;
                            if (!TextUtils.isEmpty(configJson)) {
                                configBeans = mGson.fromJson(configJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                configBeans = new ArrayList<>();
                            }
                            if (configBeans != null && configBeans.size() > 0) {
                                for (int i = 0; i < configBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = configBeans.get(i);
                                    if (adPlayDetailBean != null && "kp".equals(adPlayDetailBean.getType())) {
                                        // Same index step-back as in the jl block, so adjacent kp
                                        // entries are all removed.
                                        configBeans.remove(i);
                                        i--;
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                kp_plat_cfg = URLDecoder.decode(kp_plat_cfg);
                                JSONArray array = new JSONArray(kp_plat_cfg);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        configBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(configBeans));
                        }
                    }
                    // Full-screen (qp) schedule, handled by the same filter, compare and replace
                    // steps as above.
                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        JSONArray filteredJsonArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                filteredJsonArray.put(jsonObject);
                            }
                        }
                        String filteredQpCfg = filteredJsonArray.toString();

                        String adShowQpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if (TextUtils.isEmpty(adShowQpConfigRelease) || !adShowQpConfigRelease.equals(filteredQpCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(filteredQpCfg);
                            // drop the old full-screen entries before adding the new ones
                            String configJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> configBeans = null;
                            if (!TextUtils.isEmpty(configJson)) {
                                configBeans = mGson.fromJson(configJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                configBeans = new ArrayList<>();
                            }
                            if (configBeans != null && configBeans.size() > 0) {
                                for (int i = 0; i < configBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = configBeans.get(i);
                                    if (adPlayDetailBean != null && "qp".equals(adPlayDetailBean.getType())) {
                                        // Same index step-back, so adjacent qp entries are all
                                        // removed.
                                        configBeans.remove(i);
                                        i--;
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                qp_plat_cfg = URLDecoder.decode(qp_plat_cfg);
                                JSONArray array = new JSONArray(qp_plat_cfg);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        configBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(configBeans));
                        }
                    }
                    // Interstitial (cp) schedule. The change key here is the raw encoded
                    // cp_plat_cfg, not a filtered copy, and this block runs even when that value
                    // is empty.
                    String adShowCpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if (TextUtils.isEmpty(adShowCpConfigRelease) || !adShowCpConfigRelease.equals(cp_plat_cfg)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                        // drop the old interstitial entries before adding the new ones
                        String configJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        ArrayList<AdPlayDetailBean> configBeans = null;
                        if (!TextUtils.isEmpty(configJson)) {
                            configBeans = mGson.fromJson(configJson, new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType());
                        } else {
                            configBeans = new ArrayList<>();
                        }
                        if (configBeans != null && configBeans.size() > 0) {
                            for (int i = 0; i < configBeans.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = configBeans.get(i);
                                if (adPlayDetailBean != null && "cp".equals(adPlayDetailBean.getType())) {
                                    configBeans.remove(i);
                                    i--;
                                }
                            }
                        }

                        // Entries whose plat is neither csj nor gdt are still added, with no plat
                        // set.
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            cp_plat_cfg = URLDecoder.decode(cp_plat_cfg);
                            JSONArray array = new JSONArray(cp_plat_cfg);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    String plat = "";
                                    if (jsonObject.has("plat")) {
                                        plat = jsonObject.getString("plat");
                                    }
                                    int cnt = 0;
                                    if (jsonObject.has("cnt")) {
                                        cnt = jsonObject.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    }
                                    configBeans.add(adPlayDetailBean);
                                }
                            }
                        }
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(configBeans));
                    }

                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    // Concatenates the eight code ids as a change key; any null id appears in it
                    // as the text "null".
                    String newIds = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(newIds)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(newIds);
                        // On a change, the eight ids are bundled into Adids and saved as JSON
                        // under the same key that holds the change marker.
                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }


                    // Starts the splash cooldown at the moment of this first splash, in seconds.
                    mLongLastShowSplashTime = System.currentTimeMillis() / 1000;
                    if (UserAccountUtil.canUseVip(IndexActivity.this)) { // vip users skip the splash ad
                        hideSpalshAd();
                    } else {
                        // Plays the splash ad into the full-screen container. Success and failure
                        // both hide the overlay; playShow does nothing.
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean bean) {
                                hideSpalshAd();

                                if (null != bean) {
                                    String codeid = bean.getCodeid();
                                    String type = bean.getType();
                                    int clickCnt = bean.getClickCnt();
                                    // Reports the shown ad with the "kp1" tag, its type, code id
                                    // and click count.
                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", type, codeid, clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean bean) {
                                hideSpalshAd();
                            }

                            @Override
                            public void playShow(AdShowBean bean) {

                            }
                        });
                    }


                    // With an OAID certificate, login waits for the device id; without one it runs
                    // at once.
                    final String oaid_cert = startAppConfigBean.getOaid_cert();
                    if (!TextUtils.isEmpty(oaid_cert)) {
                        try {
                            // log in anyway if the OAID does not arrive within one second
                            final Runnable timeOutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mBooleanIsGetOaidTimeOut = true;
                                    loadUser();
                                }
                            };
                            // Whichever comes first wins: the id callback cancels this 1000 ms
                            // timeout, or the timeout logs in and sets the flag that makes a later
                            // callback skip login.
                            mHandler.postDelayed(timeOutRunnable, 1000);
                            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(@NonNull String id) {
                                    mHandler.removeCallbacks(timeOutRunnable);
                                    // An empty id is not saved, but login still proceeds.
                                    if (!TextUtils.isEmpty(id)) {
                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(id);
                                    }
                                    if (!mBooleanIsGetOaidTimeOut) {
                                        loadUser();
                                    }
                                }
                            });
                            oaidHelper.getDeviceIds(IndexActivity.this, URLDecoder.decode(oaid_cert));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If setting up the OAID lookup throws, login runs right away.
                            loadUser();
                        }

                    } else {
                        loadUser();
                    }
                } else {
                    hideSpalshAd();
                    loadUser();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                hideSpalshAd();
                loadUser();
            }
        });
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long currentTime = System.currentTimeMillis() / 1000;
        if (mLongLastShowSplashTime > 0 && mLongSplashCdSec > 0 && currentTime >= mLongLastShowSplashTime + mLongSplashCdSec) {
            mLongLastShowSplashTime = currentTime;
            Intent i = new Intent(IndexActivity.this, SplashActivity.class);
            startActivity(i);
        }
    }

    /**
     * Fades the splash overlay out once. When the animation ends, it hides the overlay and drops
     * the ad views; it also turns on the resume version check and runs one check now.
     */
    private void hideSpalshAd() {
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        Animation animation_out = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
        animation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);

                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation_out);

        canVercheck = true;
        versionCheck();
    }

    private List<TiliBean> mListTiliBeans;

    private List<TjPointBean> mListTjBeans;

    /**
     * Auto-logs in when both a user id and a token are stored, otherwise registers a new user; no
     * form fields are sent.
     */
    private void loadUser() {
        String userid = SharedPreferencesUtil.getInstance(this).getUserid();
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String url = "";
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
            url = "https://api.wordgame.example//webservice/base/AutoLogin.ashx";
        } else {
            url = "https://api.wordgame.example//webservice/base/UserReg.ashx";
        }
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                if (null == userAccountBean) {
                    return;
                }
                if (userAccountBean.getStatus() == 0) {
                    String userid = userAccountBean.getUserid();
                    String token = userAccountBean.getToken();
                    if (!TextUtils.isEmpty(userid)) {
                        // A blank user id keeps the stored one, while the token below is stored as
                        // returned.
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }

                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);
                    // Opens up the page clicks and onResume refresh that were gated until now.
                    mBoolenLoadSuccess = true;
                    if (SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()) {
                        getUserData();
                        getUserVipData();
                    } else {
                        resumeLockStatus();
                        mImageHeadVipIcon.setVisibility(View.INVISIBLE);
                        mImageUserHead.setImageResource(R.mipmap.index_tx);
                    }
                    // The activation overlay check and the scene config request follow only a
                    // successful login.
                    startMainPage();
                    getAllSceneConfig();
                } else {
                    // A non-zero status goes to the shared error handler, and mBoolenLoadSuccess
                    // stays false.
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On network failure only a toast is shown. The WeChat login callback calls
                // loadUser again while login has not succeeded.
                ToastUtils.showShortToast("\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc!");
            }
        });
    }

    /**
     * Fetches VIP status. It stores isvip "1" as VIP, shows the badge (v_2 for VIP, v_1 otherwise)
     * and then refreshes the lock icons.
     */
    public void getUserVipData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//miniapp/com/vip/vip.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip("1".equals(isvip));
                    mImageHeadVipIcon.setVisibility(View.VISIBLE);
                    if ("1".equals(isvip)) {
                        mImageHeadVipIcon.setImageResource(R.mipmap.v_2);
                    } else {
                        mImageHeadVipIcon.setImageResource(R.mipmap.v_1);
                    }

                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fetches the profile. A non-empty avatar URL is decoded and loaded as a circle; an empty one
     * clears the avatar image.
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {

                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(IndexActivity.this, mImageUserHead, URLDecoder.decode(headurl));
                    } else {
                        mImageUserHead.setImageDrawable(null);
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Two passes over the scene list: first it finds the parent_scene name of the given scene,
     * then it returns the bean whose scene has that name. For scene "x" with parent "y", it
     * returns the "y" bean; it returns null when either lookup finds nothing.
     */
    public TiliBean getParentScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                String parent = "";
                for (TiliBean bean : mListTiliBeans) {
                    if (scene.equals(bean.getScene())) {
                        parent = bean.getParent_scene();
                        break;
                    }
                }

                if (TextUtils.isEmpty(parent)) {
                    return null;
                }

                for (TiliBean bean : mListTiliBeans) {
                    if (parent.equals(bean.getScene())) {
                        return bean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * First scene bean whose scene equals the given one; null for an empty scene or before the
     * scene config has loaded.
     */
    public TiliBean getCurrentScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                for (TiliBean bean : mListTiliBeans) {
                    if (scene.equals(bean.getScene())) {
                        return bean;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Fills the scene list used by getCurrentScene and getParentScene. An empty or missing items
     * array keeps the previous list, which is null on first load.
     */
    private void getAllSceneConfig() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//webservice/config/sceneConfig.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and goes to the error handler.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    if (null == jsonArray || jsonArray.length() <= 0) {
                        return;
                    }
                    mListTiliBeans = mGson.fromJson(jsonArray.toString(), new TypeToken<List<TiliBean>>() {
                    }.getType());
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Decides on the activation overlay. It needs the PCDD_CHANNEL_ID meta-data to equal 1,
     * force_active to be "1", and the activation not yet stored as done.
     */
    private void startMainPage() {
        boolean hasJiHuo = false;
        try {
            // A missing key reads as 0. A missing meta-data bundle throws and is caught; either
            // case leaves the overlay hidden.
            int pcdd_channel_id = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("PCDD_CHANNEL_ID");
            if (pcdd_channel_id == 1) {
                hasJiHuo = "1".equals(force_active);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasJiHuo = false;
        }
        final FrameLayout flJh = findViewById(R.id.fl_jihuo);
        ImageView ivJh = findViewById(R.id.iv_jihuo);
        if (!SharedPreferencesUtil.getInstance(this).getJiHuoStatus() && hasJiHuo) {
            flJh.setVisibility(View.VISIBLE);
            ivJh.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    flJh.setVisibility(View.GONE);
                    // Activation is stored as done before the rewarded ad plays, so the overlay
                    // does not come back even if the ad fails.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {

                            if (null != bean) {
                                String codeid = bean.getCodeid();
                                String type = bean.getType();
                                int clickCnt = bean.getClickCnt();
                                // Reports the activation ad with the "jh" tag.
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {
                        }

                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                }
            });
        } else {
            flJh.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // press back twice within two seconds to exit
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // For example, a press at 10000 ms with exitTime 0 shows the toast and sets exitTime
            // to 10000, and a second press at 11500 ms (1500 ms later) finishes the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back press is consumed in both cases, so the default back handling never runs
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPageViewClick(View v) {
        // mAntiShake.check returning true drops the click.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.fl_head) {
            if (!mBoolenLoadSuccess) {
                return;
            }

            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("share_info", mStringShareInfo);
            startActivity(intent);

        } else if (vId == R.id.iv_head_vip) {
            if (!mBoolenLoadSuccess) {
                return;
            }
            // Clears any pending post-purchase action, so buying from the header badge runs
            // nothing afterwards.
            setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);

        } else if (vId == R.id.iv_rank) {
            if (!mBoolenLoadSuccess) {
                return;
            }

            Intent intent = new Intent(this, RankActivity.class);
            intent.putExtra("gameScene", "tzds");
            startActivity(intent);

        } else if (vId == R.id.tv_tzds_start) {
            if (!mBoolenLoadSuccess) {
                return;
            }
            // Shared entry action: marks tzds unlocked and opens TzAndScActivity with the tzds
            // game, stamina and hint scene extras.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("tzds", true);
                    Intent intent = new Intent(IndexActivity.this, TzAndScActivity.class);
                    intent.putExtra("gameScene", "tzds");
                    intent.putExtra("tl_scene", "tl_tzds");
                    intent.putExtra("ts_scene", "ts_tzds");
                    startActivity(intent);
                }
            };
            // out of stamina: 0 = watch an ad to refill, 1 = buy vip
            if (!TiLiUtil.hasTili(this, "tl_tzds")) {
                FloatShowUtil.showNoTiliFloat(IndexActivity.this, mFrameFloat, new IOnBtnClick() {
                    // Stops a second ad from starting while one is in flight; it is reset on
                    // success or failure.
                    private boolean isShowAd;

                    @Override
                    public void onClick(Object... args) {
                        if (null == args || args.length <= 0) {
                            return;
                        }
                        int type = (int) args[0];

                        if (type == 0) {
                            if (isShowAd) {
                                return;
                            }
                            isShowAd = true;
                            AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean bean) {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    // After a watched rewarded ad, the tl_tzds stamina state is
                                    // cleared through TiLiUtil, the float is closed, and the game
                                    // starts.
                                    TiLiUtil.clearTili(IndexActivity.this, "tl_tzds");
                                    runnable.run();
                                    isShowAd = false;

                                    if (null != bean) {
                                        String codeid = bean.getCodeid();
                                        String type = bean.getType();
                                        int clickCnt = bean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "tili_tl_tzds", type, codeid, clickCnt);
                                    }

                                }

                                @Override
                                public void playFailed(AdErrorBean bean) {
                                    isShowAd = false;
                                    // A failure with error code -1, or with no error bean, shows
                                    // no toast.
                                    if (null != bean && bean.getErrorCode() != -1) {
                                        ToastUtils.showShortToast("\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                                    }
                                }

                                @Override
                                public void playShow(AdShowBean bean) {

                                }
                            });
                        } else if (type == 1) {
                            // The purchase path parks the close-and-enter action, which runs only
                            // if the purchase page returns a success.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    runnable.run();

                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(IndexActivity.this, clickBean);
                        }
                    }
                });
            } else {
                runnable.run();
            }
        } else if (vId == R.id.fl_cytz) {
            if (!mBoolenLoadSuccess) {
                return;
            }
            // The unlock check result goes to LockUtil.unLockScene, which reports a code. Codes 0,
            // 1 and 4 mark the scene unlocked and enter now; 2, 3 and 5 wait for a purchase; any
            // other code does nothing.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("cytz");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(IndexActivity.this, CytzActivity.class);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 || code == 1 || code == 4) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("cytz", true);
                        // The lock icons are refreshed before the next screen opens, so the badge
                        // is already gone on return.
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 || code == 3 || code == 5) { // unlock once vip is bought
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();

                                SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("cytz", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (vId == R.id.ll_sczm) {
            if (!mBoolenLoadSuccess) {
                return;
            }
            // Same unlock flow for the sczm scene, which opens TzAndScActivity with the sczm scene
            // extras.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("sczm");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(IndexActivity.this, TzAndScActivity.class);
                    intent.putExtra("gameScene", "sczm");
                    intent.putExtra("tl_scene", "tl_sczm");
                    intent.putExtra("ts_scene", "ts_sczm");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 || code == 1 || code == 4) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("sczm", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 || code == 3 || code == 5) { // unlock once vip is bought
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();

                                SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("sczm", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (vId == R.id.fl_en_content) {
            if (!mBoolenLoadSuccess) {
                return;
            }
            // Same unlock flow for the ywdc scene, which opens YwdcActivity.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("ywdc");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(IndexActivity.this, YwdcActivity.class);
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, mFrameFloat, checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 || code == 1 || code == 4) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("ywdc", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 || code == 3 || code == 5) { // unlock once vip is bought
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();

                                SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLock("ywdc", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Syncs each tile's lock badge with LockUtil. An unlocked scene hides its badge. A locked one
     * shows it at 18x15 dp with the VIP icon when locktype is "2", or at 13x16 dp with the padlock
     * otherwise.
     */
    private void resumeLockStatus() {
        LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("cytz");
        if (checkUnLockStatus.isUnlock()) {
            mImageCyLock.setVisibility(View.GONE);
        } else {
            mImageCyLock.setVisibility(View.VISIBLE);
            // The cast requires each lock icon's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageCyLock.getLayoutParams();
            if ("2".equals(checkUnLockStatus.getLocktype())) { //vip
                layoutParams.width = ScreenUtils.dp2px(this, 18);
                layoutParams.height = ScreenUtils.dp2px(this, 15);
                mImageCyLock.setLayoutParams(layoutParams);
                mImageCyLock.setImageResource(R.mipmap.lock_vip);
            } else {
                layoutParams.width = ScreenUtils.dp2px(this, 13);
                layoutParams.height = ScreenUtils.dp2px(this, 16);
                mImageCyLock.setLayoutParams(layoutParams);
                mImageCyLock.setImageResource(R.mipmap.suo);
            }
        }

        checkUnLockStatus = LockUtil.checkUnLockStatus("sczm");
        if (checkUnLockStatus.isUnlock()) {
            mImageScLock.setVisibility(View.GONE);
        } else {
            mImageScLock.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageScLock.getLayoutParams();
            if ("2".equals(checkUnLockStatus.getLocktype())) { //vip
                layoutParams.width = ScreenUtils.dp2px(this, 18);
                layoutParams.height = ScreenUtils.dp2px(this, 15);
                mImageScLock.setLayoutParams(layoutParams);
                mImageScLock.setImageResource(R.mipmap.lock_vip);
            } else {
                layoutParams.width = ScreenUtils.dp2px(this, 13);
                layoutParams.height = ScreenUtils.dp2px(this, 16);
                mImageScLock.setLayoutParams(layoutParams);
                mImageScLock.setImageResource(R.mipmap.suo);
            }
        }

        checkUnLockStatus = LockUtil.checkUnLockStatus("ywdc");
        if (checkUnLockStatus.isUnlock()) {
            mImageEnLock.setVisibility(View.GONE);
        } else {
            mImageEnLock.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageEnLock.getLayoutParams();
            if ("2".equals(checkUnLockStatus.getLocktype())) { //vip
                layoutParams.width = ScreenUtils.dp2px(this, 18);
                layoutParams.height = ScreenUtils.dp2px(this, 15);
                mImageEnLock.setLayoutParams(layoutParams);
                mImageEnLock.setImageResource(R.mipmap.lock_vip);
            } else {
                layoutParams.width = ScreenUtils.dp2px(this, 13);
                layoutParams.height = ScreenUtils.dp2px(this, 16);
                mImageEnLock.setLayoutParams(layoutParams);
                mImageEnLock.setImageResource(R.mipmap.suo);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        String type = intent.getStringExtra("type");
        // A "login" type extra opens the WeChat login page over this already-running screen.
        if ("login".equals(type)) {
            showLogin();
        } else {
            if ("menu".equals(type)) {
                String tabid = intent.getStringExtra("tabid");
                String tagid = intent.getStringExtra("tagid");
            }
        }

    }

    /**
     * Shows the WeChat login page once; a second call while it is visible returns early. The
     * agreement box is reset to unchecked each time, and its tag holds the checked state that the
     * login button reads.
     */
    private void showLogin() {
        final FrameLayout flwx = findViewById(R.id.fl_wx_login_page);
        if (flwx.getVisibility() == View.VISIBLE) {
            return;
        }
        flwx.setVisibility(View.VISIBLE);
        final ImageView ivCheck = findViewById(R.id.iv_check_box_login);
        ivCheck.setImageResource(R.mipmap.mine_wxz);
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new CustClickListener() {
            // Starts false to match the false tag set just above; a new listener, and so a fresh
            // false, is made each time the page opens.
            boolean check;

            @Override
            protected void onViewClick(View v) {
                if (check) {
                    ivCheck.setImageResource(R.mipmap.mine_wxz);
                } else {
                    ivCheck.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });

        findViewById(R.id.tv_yinsi_login).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // Opens the bundled privacy-policy page from the app's assets.
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.tv_xieyi_login).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // Opens the bundled user-agreement page from the app's assets.
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = findViewById(R.id.tv_login_index);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Login requires the agreement box to be checked, i.e. its tag to be true.
                if (!((boolean) ivCheck.getTag())) {
                    ToastUtils.showShortToast(IndexActivity.this, "\u8bf7\u5148\u52fe\u9009\u540c\u610f\u7528\u6237\u534f\u8bae\u4e0e\u9690\u79c1\u653f\u7b56");
                    return;
                }
                // The package check runs first; the WeChat SDK's own installed check below repeats
                // it before the request is sent.
                boolean installedweixin = ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm");
                if (!installedweixin) {
                    ToastUtils.showShortToast(IndexActivity.this, "\u60a8\u7684\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    return;
                }
                // When a WeChat login or bind result arrives, this callback hides the page. It
                // then runs the first login if none has succeeded yet, or repeats the onResume
                // refresh otherwise.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean bean) {
                        flwx.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess) {
                            loadUser();
                        } else {
                            onResume();
                        }
                    }
                });
                IWXAPI api;
                final String APP_ID = "WX_APP_ID_PLACEHOLDER";
                api = WXAPIFactory.createWXAPI(IndexActivity.this, APP_ID, false);

                api.registerApp(APP_ID);

                boolean installed = api.isWXAppInstalled();
                if (installed) {
                    // Sends a WeChat auth request for the snsapi_userinfo scope; the result comes
                    // back outside this method.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(IndexActivity.this, "\u60a8\u7684\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                }

            }
        });
    }

    /**
     * Reports whether the WeChat login page is currently shown.
     */
    public boolean isShowLogin() {
        final FrameLayout flwx = findViewById(R.id.fl_wx_login_page);
        return flwx.getVisibility() == View.VISIBLE;
    }

    /**
     * Callback for WeChat login or bind results, set when the login button is tapped.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Payment-success callback, stored here and exposed through its getter and setter.
     */
    private IOnPaySuccess iOnPaySuccess;

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }


    /**
     * Replaces any pending post-purchase action; passing null cancels it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (1 == requestCode && -1 == resultCode) { // result of the vip purchase page
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess && null != mRunnableAfterBuyVip) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
