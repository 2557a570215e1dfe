package com.lz.localgametzds.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgametzds.activity.IndexActivity;

import org.json.JSONObject;

/**
 * Handles a server answer whose status is not 0: status 2 (not logged in) opens IndexActivity's
 * WeChat login panel, any other status toasts the answer's msg when it has one.
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        JSONObject jsonObject = JsonUtil.JsonStringFormat(result);
        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
        if (status == 2) {
            Intent intent = new Intent(context, IndexActivity.class);
            intent.putExtra("type", "login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(context, msg);
            }
        }
    }
}
