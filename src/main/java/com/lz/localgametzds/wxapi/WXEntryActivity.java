/*
 * Receives WeChat's answer to a login request and turns a successful auth code into a server
 * login. onCreate and onNewIntent both hand their intent to the WeChat API, which calls back
 * onResp. A successful SendAuth response goes to wxLogin, which posts the code. On status 0 it
 * stores userid, token and the WeChat-login flag, then notifies IndexActivity's login listener if
 * one is set. Other statuses go to RequestFailStausUtil, and a network failure shows a toast; each
 * handled outcome ends with finish().
 */
package com.lz.localgametzds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lz.localgametzds.activity.BaseActivity;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.bean.UserAccountBean;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * WeChat login result: the auth code is sent to the server, which binds this user to WeChat.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the WeChat SDK's signature check for this API instance.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // handleIntent reads the WeChat extras and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent rather than the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful auth response reaches the server. A cancelled or denied login, or any
        // other response type, closes the activity without a request.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://api.wordgame.example//webservice/base/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The whole answer is parsed into UserAccountBean.
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                if (userAccountBean.getStatus() == 0) {
                    // These values are stored before the listener runs, so the listener and
                    // UserAccountUtil.canUseVip already see the logged-in state.
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setUserid(userAccountBean.getUserid());
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setToken(userAccountBean.getToken());
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setIsWxLogin(true);
                    // tell whoever started the login (home screen or settings)
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // The activity is absent when AppManager holds no IndexActivity, and the
                    // listener may be unset; either case skips the notification.
                    if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                        ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(userAccountBean);
                    }
                } else {
                    // Status 2 reopens IndexActivity's login panel; any other status toasts the
                    // answer's msg.
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                }
                // The activity closes after both outcomes of a server answer.
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A fixed network-check toast is shown, and then the activity closes.
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络");
                finish();
            }
        });
    }
}
