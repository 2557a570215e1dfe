/*
 * VIP purchase screen: onCreate builds the view, then getVipGoods loads the goods and adds one row
 * each through addGoodsRow. A row's buy button may first show a confirm float, depending on a
 * value read from IndexActivity, then calls createVipOrder. That request answers with WeChat pay
 * parameters, sent as a PayReq. Before sending, a success callback is installed on IndexActivity
 * that marks the user VIP, returns the result and finishes. Network failures show a toast, and
 * non-zero statuses go to RequestFailStausUtil.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnBtnClick;
import com.lz.localgametzds.interfac.IOnPaySuccess;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.JsonUtil;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgametzds.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP goods with a buy button each; buying pays through WeChat. Started for result (request code
 * 1): on pay success the result carries "paysuccess" = true.
 */
public class VipActivity extends BaseActivity {
    /**
     * Used only to create and register the IWXAPI; the PayReq takes its appId from the order
     * answer instead.
     */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * The goods query and order creation share this endpoint and differ only in the action
     * parameter.
     */
    private static final String VIP_URL = "https://api.wordgame.example//miniapp/com/vip/vip.ashx";

    private FrameLayout mFrameFloat;
    private LinearLayout mLinearGoods;

    /**
     * Serves only the back button; buy buttons get a listener per row in addGoodsRow.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            if (mAntiShake.check(v)) {
                return;
            }
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        initView();
        // Runs after initView because the answer fills mLinearGoods, which must already be looked
        // up.
        getVipGoods();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);
        mLinearGoods = findViewById(R.id.ll_goods);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
    }

    /**
     * Loads the goods and adds one row per item.
     */
    private void getVipGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryVipGoods");
        HttpUtil.getInstance().postFormRequest(this, VIP_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // A non-JSON body makes this throw out of requestSuccess; a missing status reads
                // as -1 and goes to the error handler.
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    // A missing items array leaves the existing rows as they are.
                    if (null == jsonArray) {
                        return;
                    }
                    // Clearing first makes a second load replace the rows instead of appending
                    // duplicates.
                    mLinearGoods.removeAllViews();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        addGoodsRow(jsonArray.getJSONObject(i));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(VipActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(VipActivity.this, "请检查当前网络");
            }
        });
    }

    private void addGoodsRow(JSONObject goods) {
        // Final so the buy listener can use them later; missing keys give empty strings, so a row
        // may show only "¥".
        final String goodsid = JsonUtil.getStringInJson(goods, "goodsid", "");
        final String price = JsonUtil.getStringInJson(goods, "price", "");
        final String des = JsonUtil.getStringInJson(goods, "des", "");
        View view = View.inflate(this, R.layout.item_vip_goods, null);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(JsonUtil.getStringInJson(goods, "name", ""));
        ((TextView) view.findViewById(R.id.tv_goods_price)).setText("¥" + price);
        ((TextView) view.findViewById(R.id.tv_goods_des)).setText(des);
        view.findViewById(R.id.tv_goods_buy).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (mAntiShake.check(v)) {
                    return;
                }
                // the config may ask for a confirm float before paying
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                // Confirmation happens only when IndexActivity is registered and its value is
                // exactly "1". Any other value, or no IndexActivity, creates the order at once.
                if (activity != null && "1".equals(((IndexActivity) activity).getmStringShow_pay_confirm())) {
                    // The float shows price and description and creates the order only from its
                    // button callback.
                    FloatShowUtil.showConfirmPayFloat(VipActivity.this, mFrameFloat, price, des, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... args) {
                            createVipOrder(goodsid);
                        }
                    });
                } else {
                    createVipOrder(goodsid);
                }
            }
        });
        mLinearGoods.addView(view);
    }

    /**
     * Creates the order and sends its WeChat PayReq; WXPayEntryActivity reports the result.
     */
    private void createVipOrder(String goodsid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "createVipOrder");
        params.put("goodsid", goodsid);
        HttpUtil.getInstance().postFormRequest(this, VIP_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // A new IWXAPI is created and registered for each order, before the client
                    // check and the request.
                    IWXAPI api = WXAPIFactory.createWXAPI(VipActivity.this, APP_ID, false);
                    api.registerApp(APP_ID);
                    // Stops before installing the success callback or sending the request.
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShortToast(VipActivity.this, "您的设备未安装微信客户端");
                        return;
                    }
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // The pay result reaches this screen only through IndexActivity. Without it
                    // the request is still sent, but nothing is installed to close this screen on
                    // success.
                    if (activity != null) {
                        ((IndexActivity) activity).setiOnPaySuccess(new IOnPaySuccess() {
                            @Override
                            public void onPaySuccess() {
                                // Marks VIP locally, then hands RESULT_OK with "paysuccess" true
                                // back to the caller that started this screen for a result.
                                SharedPreferencesUtil.getInstance(VipActivity.this).setIsVip(true);
                                setResult(RESULT_OK, new Intent().putExtra("paysuccess", true));
                                finish();
                            }
                        });
                    }
                    PayReq req = new PayReq();
                    // Each field comes from the order answer, with an empty string for a missing
                    // key.
                    req.appId = JsonUtil.getStringInJson(jsonObject, "appid", "");
                    req.partnerId = JsonUtil.getStringInJson(jsonObject, "partnerid", "");
                    req.prepayId = JsonUtil.getStringInJson(jsonObject, "prepayid", "");
                    req.packageValue = JsonUtil.getStringInJson(jsonObject, "package", "");
                    req.nonceStr = JsonUtil.getStringInJson(jsonObject, "noncestr", "");
                    req.timeStamp = JsonUtil.getStringInJson(jsonObject, "timestamp", "");
                    req.sign = JsonUtil.getStringInJson(jsonObject, "sign", "");
                    // The outcome arrives later through the callback installed above, not from
                    // this call.
                    api.sendReq(req);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(VipActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(VipActivity.this, "请检查当前网络");
            }
        });
    }
}
