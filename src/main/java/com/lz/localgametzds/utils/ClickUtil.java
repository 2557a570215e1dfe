/*
 * Turns a ClickBean's method name into a page launch, and openWebPage builds such a bean around a
 * url and passes it to click. A method name other than the two handled ones does nothing.
 */
package com.lz.localgametzds.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.localgametzds.activity.VipActivity;
import com.lz.localgametzds.activity.WebViewActivity;
import com.lz.localgametzds.bean.ClickBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a ClickBean: "czVip" opens the VIP page (for result, request code 1), "WebViewWithoutParams"
 * opens the config's url in WebViewActivity.
 */
public class ClickUtil {

    public static void click(Context context, ClickBean clickBean) {
        String method = clickBean.getMethod();
        if ("czVip".equals(method)) {
            Intent intent = new Intent(context, VipActivity.class);
            // startActivityForResult needs an Activity; any other context gets NEW_TASK, which
            // starting an activity outside an activity requires, and then no result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if ("WebViewWithoutParams".equals(method)) {
            // The config is read as JSON, and its url key is taken with an empty string as the
            // given default.
            JSONObject config = JsonUtil.JsonStringFormat(clickBean.getConfig());
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", JsonUtil.getStringInJson(config, "url", ""));
            context.startActivity(intent);
        }
    }

    /**
     * Opens a page (e.g. an agreement under file:///android_asset/) through "WebViewWithoutParams".
     */
    public static void openWebPage(Context context, String url) {
        try {
            ClickBean clickBean = new ClickBean();
            JSONObject jsonObject = new JSONObject();
            clickBean.setMethod("WebViewWithoutParams");
            jsonObject.put("url", url);
            // The url travels as JSON text inside the bean and is parsed back in click.
            clickBean.setConfig(jsonObject.toString());
            click(context, clickBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
