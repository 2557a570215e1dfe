/*
 * Builds modal overlays inside a caller-supplied ViewGroup: each show method inflates one layout
 * into the group, makes the group visible and wires click handlers, and closing hides the group
 * and removes all its children. The group's child count is the single-overlay guard, since every
 * method returns early when the group already has a child, so the group must be kept empty of
 * anything else. Button results leave through the callback interfaces, through ClickUtil actions
 * described by a ClickBean, or by starting or finishing activities. The pass-level overlay also
 * uploads progress over HTTP and can play a rewarded ad through AdPlayUtil.
 */
package com.lz.localgametzds.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.CytzActivity;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.activity.RankActivity;
import com.lz.localgametzds.bean.ClickBean;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnBtnClick;
import com.lz.localgametzds.interfac.IOnSuccess;
import com.lz.localgametzds.interfac.IOnWxLoginOrBind;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {
    /**
     * Consent lives in flCheckBox's Boolean tag. The login button needs that tag to be true and
     * WeChat to be installed. It then hands iOnWxLoginOrBind to IndexActivity, if AppManager holds
     * one, and sends a SendAuth request. The auth reply is not handled in this method.
     */
    public static void showWxLoginFloat(Context context, ViewGroup viewGroup, IOnWxLoginOrBind iOnWxLoginOrBind) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_wx_login, null);
        viewGroup.addView(view);
        FrameLayout flCheckBox = view.findViewById(R.id.fl_check_box);
        ImageView ivCheckBox = view.findViewById(R.id.iv_check_box);
        View viewCheckBoxBg = view.findViewById(R.id.view_check_box_bg);
        // Starts unchecked: no check image, and a 14dp outlined ring that grows to a filled 16dp
        // circle when checked.
        ivCheckBox.setImageDrawable(null);
        int checkBoxBgSizeUnSelect = ScreenUtils.dp2px(context, 14);
        int checkBoxBgSizeSelect = ScreenUtils.dp2px(context, 16);
        LayoutParamsUtil.setFrameLayoutParams(viewCheckBoxBg, checkBoxBgSizeUnSelect, checkBoxBgSizeUnSelect, null);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.OVAL);
        bgDrawable.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#5073eb"));
        viewCheckBoxBg.setBackground(bgDrawable);
        // Seeded with false so that the unboxing cast in the login handler never meets a null tag,
        // which would throw.
        flCheckBox.setTag(false);
        flCheckBox.setOnClickListener(new CustClickListener() {
            // Mirrors the tag; both are flipped together at the end of each click so they stay in
            // step.
            boolean check = false;

            @Override
            protected void onViewClick(View view) {
                // When going from checked to unchecked, the image is cleared and the ring returns
                // to an outline at 14dp. The else branch fills it and enlarges it to 16dp.
                if (check) {
                    ivCheckBox.setImageDrawable(null);
                    GradientDrawable bgDrawable = new GradientDrawable();
                    bgDrawable.setShape(GradientDrawable.OVAL);
                    bgDrawable.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#5073eb"));
                    viewCheckBoxBg.setBackground(bgDrawable);
                    LayoutParamsUtil.setFrameLayoutParams(viewCheckBoxBg, checkBoxBgSizeUnSelect, checkBoxBgSizeUnSelect, null);
                } else {
                    ivCheckBox.setImageResource(R.mipmap.g);
                    GradientDrawable bgDrawable = new GradientDrawable();
                    bgDrawable.setShape(GradientDrawable.OVAL);
                    bgDrawable.setColor(Color.parseColor("#5073eb"));
                    viewCheckBoxBg.setBackground(bgDrawable);
                    LayoutParamsUtil.setFrameLayoutParams(viewCheckBoxBg, checkBoxBgSizeSelect, checkBoxBgSizeSelect, null);
                }
                check = !check;
                flCheckBox.setTag(check);
            }
        });
        TextView tvYinsi = view.findViewById(R.id.tv_yinsi);
        tvYinsi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                try {
                    // Opens the bundled privacy page through ClickUtil as a "WebViewWithoutParams"
                    // action whose config is a JSON object holding only the url.
                    ClickBean clickBean = new ClickBean();
                    JSONObject configJson = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(configJson.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieyi = view.findViewById(R.id.tv_xieyi);
        tvXieyi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                try {
                    // Same dispatch as the privacy link, pointing at the user agreement asset.
                    ClickBean clickBean = new ClickBean();
                    JSONObject configJson = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(configJson.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Always a Boolean here, because the tag is set at creation and after every
                // checkbox tap.
                boolean isCheck = (boolean) flCheckBox.getTag();
                if (!isCheck) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // The first install check is by package name. The SDK's own isWXAppInstalled check
                // follows after registration.
                boolean aPKinstall = ApkFile.isAPKinstall(context, "com.tencent.mm");
                if (!aPKinstall) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // Registered before sendReq, so the callback is in place before the auth request
                // goes out. If no IndexActivity is tracked, the callback is not stored anywhere in
                // this method.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    ((IndexActivity) activity).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // Asks for user-info scope; the state string is sent with the request and comes
                // back with the SDK's response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Clearing the children also resets the child-count guard, so the group can show
                // an overlay again.
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // A tap on the backdrop closes the overlay by reusing the close button's handler.
                ivClose.performClick();
            }
        });
        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        // Only the inner panel animates in; the backdrop appears at once.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);
        llFloat.startAnimation(animation);
    }

    /**
     * Needs a non-empty shareInfo. The copy button puts the URL-decoded text on the clipboard and
     * shows a confirmation banner for 2.5 seconds. There is no other action besides closing.
     */
    public static void showShareFloat(Context context, ViewGroup viewGroup, String shareInfo) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0 || TextUtils.isEmpty(shareInfo)) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_share_float, null);
        viewGroup.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                ivClose.performClick();
            }
        });
        LinearLayout llSuccessDes = view.findViewById(R.id.ll_success_des);
        LinearLayout llCopy = view.findViewById(R.id.ll_copy);
        llCopy.setOnClickListener(new CustClickListener() {
            // A single main-thread handler per listener, so each tap can cancel the hide that an
            // earlier tap scheduled.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            protected void onViewClick(View view) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // The text is URL-decoded before copying, so "a%20b" and "a+b" both become
                        // "a b".
                        ClipData clip = ClipData.newPlainText(null,URLDecoder.decode(shareInfo));
                        clipboard.setPrimaryClip(clip);
                        if (clipboard.hasPrimaryClip()) {
                            ClipData copy = clipboard.getPrimaryClip();
                            ClipData.Item itemAt = copy.getItemAt(0);
                            itemAt.getText();
                        }
                    }
                    if (handler != null) {
                        // Dropping the pending hide makes each tap restart the full 2500ms window.
                        // Without it, an earlier tap's timer would hide the banner early.
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Clearing the current animation lets a repeat tap restart the fade-in from
                    // the beginning.
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // Overrides the resource's duration so the banner appears almost at once.
                    animation.setDuration(50);
                    llSuccessDes.startAnimation(animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                // INVISIBLE rather than GONE, so the banner keeps its space and
                                // the layout does not jump.
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    // Any failure in copying or animating is only logged, and the banner may then
                    // not appear.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both cout and des must be non-empty; they fill tv_money and tv_des as given. Confirm calls
     * the no-argument onClick.
     */
    public static void showConfirmPayFloat(Context context, ViewGroup viewGroup, String cout, String des, IOnBtnClick iOnBtnClick) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        if (TextUtils.isEmpty(cout) || TextUtils.isEmpty(des)) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_confirm_pay_float, null);
        viewGroup.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                ivClose.performClick();
            }
        });
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(cout);
        TextView tvDes = view.findViewById(R.id.tv_des);
        tvDes.setText(des);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // The overlay closes before the callback runs, so the callback can open another
                // overlay in the same group without being blocked by the child-count guard.
                ivClose.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * The unlock choice calls onClick(0) and the VIP row calls onClick(1). Neither choice closes
     * the overlay; only the close icon and the backdrop do.
     */
    public static void showUnLockFloat(Context context, ViewGroup viewGroup, IOnBtnClick iOnBtnClick) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_jiesuo, null);
        viewGroup.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        // The close icon is 31 by 37 scaled dp with 9dp side and 12dp top/bottom padding. That
        // leaves about 13 by 13 for the image while keeping the larger tap target.
        int width = ScreenUtils.getFitScreenSizeDp2Px(context, 31.0F);
        int height = ScreenUtils.getFitScreenSizeDp2Px(context, 37.0F);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, width, height, null);
        int l = ScreenUtils.getFitScreenSizeDp2Px(context, 9.0F);
        int t = ScreenUtils.getFitScreenSizeDp2Px(context, 12.0F);
        int r =l;
        int b =t;
        ivClose.setPadding(l, t, r, b);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        // Here the backdrop closes the group directly instead of delegating to the close icon.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flJiesuo = view.findViewById(R.id.fl_jiesuo);
        flJiesuo.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        LinearLayout llCzVip = view.findViewById(R.id.ll_czvip);
        llCzVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * Same layout pattern as the unlock overlay: the more-chance button calls onClick(0), the VIP
     * row calls onClick(1), and only the close icon and backdrop dismiss it.
     */
    public static void showNoTiliFloat(Context context, ViewGroup viewGroup, IOnBtnClick iOnBtnClick) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_no_tili, null);
        viewGroup.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout flMoreChance = view.findViewById(R.id.fl_more_chance);
        flMoreChance.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        LinearLayout llCzVip = view.findViewById(R.id.ll_czvip);
        llCzVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * All three strings must be non-empty. It reports the passed level at once and records the
     * outcome in the inflated view's tag. It shows one of two button areas, picked by
     * TiLiUtil.hasTili for gameLevelScene. Next level, rank, back, ad and VIP actions hang off
     * those areas.
     */
    public static void showPassLevelFloat(Context context, ViewGroup viewGroup,
                                          String gameScene, String gameLevelScene, String passLevelCnt,
                                          IOnSuccess iOnSuccess) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        if (TextUtils.isEmpty(gameScene) || TextUtils.isEmpty(gameLevelScene) || TextUtils.isEmpty(passLevelCnt)) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_pass_level, null);
        viewGroup.addView(view);
        //上传一波通关数据
        Runnable uploadPassLevelRunnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "updateUserLevel");
                params.put("mtype", gameScene);
                params.put("level", passLevelCnt);
                // Sends action updateUserLevel with mtype=gameScene and level=passLevelCnt. Status
                // 0 tags the inflated float view with true. Any other status tags it false and
                // passes the raw body to RequestFailStausUtil. A network failure tags it false.
                HttpUtil.getInstance().postFormRequest(context,
                        "https://api.example//miniapp/tzds/tzds.ashx",
                        params,
                        "",
                        new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                if (status == 0) {
                                    view.setTag(true);
                                } else {
                                    view.setTag(false);
                                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                view.setTag(false);
                            }
                        });
            }
        };
        // Called right after inflating, and the view's tag is set only from the callbacks, so
        // until one of them runs the tag stays null.
        uploadPassLevelRunnable.run();
        LinearLayout llNoTiliArea = view.findViewById(R.id.ll_no_tili_area);
        LinearLayout llHasTiliArea = view.findViewById(R.id.ll_has_tili_area);
        // The area is chosen once at show time. Later only the ad success path or the post-VIP
        // runnable switch it to the has-tili area.
        boolean hasTili = TiLiUtil.hasTili(context, gameLevelScene);
        if (hasTili) {
            llNoTiliArea.setVisibility(View.GONE);
            llHasTiliArea.setVisibility(View.VISIBLE);
        } else {
            llNoTiliArea.setVisibility(View.VISIBLE);
            llHasTiliArea.setVisibility(View.GONE);
        }
        LinearLayout llHasTiliRank = view.findViewById(R.id.ll_has_tili_rank);
        llHasTiliRank.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Opens the ranking screen for the same gameScene. The no-tili area's rank row
                // reuses this handler.
                Intent intent = new Intent(context, RankActivity.class);
                intent.putExtra("gameScene", gameScene);
                context.startActivity(intent);
            }
        });
        TextView tvNextLevel = view.findViewById(R.id.tv_next_level);
        tvNextLevel.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The upload runs again only when the float view's tag is Boolean false (a failed
                // upload). A null (still in flight) or true tag goes straight to onSuccess.
                if (view.getTag() != null && view.getTag() instanceof Boolean && !(Boolean) view.getTag()) {
                    // A retry does not go on to onSuccess; the player must tap again once the tag
                    // is no longer false.
                    uploadPassLevelRunnable.run();
                    return;
                }
                if (iOnSuccess != null) {
                    iOnSuccess.onSuccess();
                }
            }
        });
        TextView tvBackIndex = view.findViewById(R.id.tv_back_index);
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Ends the host only when the context is an Activity; with any other context the
                // tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        LinearLayout llNoTiliRank = view.findViewById(R.id.ll_no_tili_rank);
        llNoTiliRank.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                llHasTiliRank.performClick();
            }
        });
        FrameLayout flMoreChance = view.findViewById(R.id.fl_more_chance);
        flMoreChance.setOnClickListener(new CustClickListener() {
            // Blocks a second ad request while one is pending. Both playSuccess and playFailed
            // reset it, and playShow leaves it set.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity == null) {
                    return;
                }
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // A watched ad calls TiLiUtil.clearTili for this level scene and swaps to
                        // the has-tili area. The ad is then reported under "tili_" plus the scene,
                        // so scene "abc" gives "tili_abc".
                        TiLiUtil.clearTili(context, gameLevelScene);
                        llNoTiliArea.setVisibility(View.GONE);
                        llHasTiliArea.setVisibility(View.VISIBLE);
                        isShowAd = false;
                        if (adSuccessBean != null) {
                            //提交广告数据
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(context, "tili_" + gameLevelScene,
                                    type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        if (adErrorBean != null) {
                            int errorCode = adErrorBean.getErrorCode();
                            // Error code -1 fails silently; any other code shows a toast.
                            if (errorCode != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });
        LinearLayout llVip = view.findViewById(R.id.ll_vip);
        llVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Only a CytzActivity host gets the runnable that switches areas after purchase.
                // For other hosts the czVip action still runs, but this overlay is not updated.
                if (context instanceof CytzActivity) {
                    Runnable buyVipSuccessRun = new Runnable() {
                        @Override
                        public void run() {
                            llNoTiliArea.setVisibility(View.GONE);
                            llHasTiliArea.setVisibility(View.VISIBLE);
                        }
                    };
                    ((CytzActivity) context).setmRunnableAfterBuyVip(buyVipSuccessRun);
                }
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(context, clickBean);
            }
        });
        TextView tvNoTiliBackIndex = view.findViewById(R.id.tv_no_tili_back_index);
        tvNoTiliBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Reuses the back button's handler, so it also ends the host activity.
                tvBackIndex.performClick();
            }
        });
    }

    /**
     * Needs a non-empty gameScene. The scene "ywdc" shows iv_en and hides ll_cn; every other scene
     * does the reverse, with INVISIBLE keeping both in the layout. No close or backdrop handler is
     * set, so the only ways out are the rank screen and finishing the activity.
     */
    public static void showNoLevelFloat(Context context, ViewGroup viewGroup, String gameScene) {
        if (context == null || viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        if (TextUtils.isEmpty(gameScene)) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_no_level, null);
        viewGroup.addView(view);
        LinearLayout llCn = view.findViewById(R.id.ll_cn);
        ImageView ivEn = view.findViewById(R.id.iv_en);
        if ("ywdc".equals(gameScene)) {
            llCn.setVisibility(View.INVISIBLE);
            ivEn.setVisibility(View.VISIBLE);
        } else {
            llCn.setVisibility(View.VISIBLE);
            ivEn.setVisibility(View.INVISIBLE);
        }
        LinearLayout llRank = view.findViewById(R.id.ll_rank);
        llRank.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                Intent intent = new Intent(context, RankActivity.class);
                intent.putExtra("gameScene", gameScene);
                context.startActivity(intent);
            }
        });
        TextView tvBackIndex = view.findViewById(R.id.tv_back_index);
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
