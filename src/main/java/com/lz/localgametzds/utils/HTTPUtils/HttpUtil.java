package com.lz.localgametzds.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs with okhttp. Every form also carries userid, token, anzhuoid and oaid; the system
 * property api.base, when set, replaces scheme and host of every URL. Callbacks run on the main
 * thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static HttpUtil mInstance;
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * Posts params (may be null) plus the identity fields. A non-2xx answer's body still goes to
     * requestSuccess, since callers read its status.
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        builder.add("userid", valueOf(sp.getUserid()));
        builder.add("token", valueOf(sp.getToken()));
        builder.add("anzhuoid", valueOf(sp.getAnZhuoid()));
        builder.add("oaid", valueOf(sp.getOaid()));
        Request request = new Request.Builder()
                .url(replaceHost(url))
                .tag(tag)
                .post(builder.build())
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(call.request(), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            Log.e(TAG, "requestSuccess failed", e);
                        }
                    }
                });
            }
        });
    }

    // FormBody does not take null values
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * With api.base (e.g. http://127.0.0.1:8123) set, keeps only the path of url (from the first
     * '/' after the host, double slash included) behind it.
     */
    private static String replaceHost(String url) {
        String base = System.getProperty("api.base");
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base + url.substring(pathStart);
    }

    public abstract static class DataCallBack {
        public abstract void requestSuccess(String result) throws Exception;

        public abstract void requestFailure(Request request, IOException e);
    }
}
