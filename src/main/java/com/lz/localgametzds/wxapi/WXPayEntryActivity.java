/*
 * Receives WeChat's pay result and finishes after every response. A successful pay result is
 * handed to the pay listener that IndexActivity holds, a failed one shows a toast, and responses
 * of other types are dropped.
 */
package com.lz.localgametzds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lz.localgametzds.activity.BaseActivity;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.utils.AppManager;
import com.lz.localgametzds.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay result, passed to the pay-success callback VipActivity set on IndexActivity.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking is off here too; onResp is reached only through handleIntent.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest result intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are acted on; any other type falls straight through to finish().
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                // Nothing is notified when IndexActivity is gone or has no pay listener set.
                if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                    ((IndexActivity) activity).getiOnPaySuccess().onPaySuccess();
                }
            } else {
                // On any non-OK code a fixed failure toast is shown and the listener is not
                // called.
                ToastUtils.showShortToast(WXPayEntryActivity.this, "支付失败");
            }
        }
        // Runs for every response, so the activity never stays open.
        finish();
    }
}
