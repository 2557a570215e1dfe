/*
 * Sends one ad event as a form POST through HttpUtil, with the scene, type, code id and click
 * count as strings. Both callbacks are empty, so the answer and any error are dropped.
 */
package com.lz.localgametzds.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Reports a played ad to the server (fire and forget).
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String scene, String type, String codeid, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("type", type);
        params.put("codeid", codeid);
        // The count becomes its decimal text, so 3 is sent as "3".
        params.put("clickcnt", String.valueOf(clickCnt));
        // HttpUtil adds the identity fields from settings and tags the request with the empty tag.
        HttpUtil.getInstance().postFormRequest(context, "https://api.wordgame.example//webservice/ad/adAction.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
}
