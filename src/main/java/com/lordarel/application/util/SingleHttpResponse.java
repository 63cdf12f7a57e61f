/*
 * Runs the same checks and main-thread posting as ListHttpResponse, but data must be one JSON
 * object mapped to a single clazz instance. Success passes that instance along with the data
 * object's text. A null mapping posts a parse error instead.
 */
package com.lordarel.application.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class SingleHttpResponse<T> implements IHttpResponse<T> {
    Class<T> clazz;

    protected abstract void onSuccess(T t, String originData);

    protected abstract void onError(String msg);

    /**
     * Bound to the main looper, so onSuccess and onError reach the UI thread even when parse runs
     * on a network thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SingleHttpResponse(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onErrorHandler(String msg) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(msg);
                }
            });
    }

    public void onSuccessHandler(T t, String originData) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t, originData);
                }
            });
    }

    @Override
    public void parse(String s) throws Exception {
        JsonObject jsonObject;
        JsonObject subJsonObject;
        if (TextUtils.isEmpty(s)) {
            onErrorHandler("连接网络失败");
            return;
        }
        jsonObject = new JsonParser().parse(s).getAsJsonObject();
        if (!jsonObject.has("code")) {
            onErrorHandler("code 为空");
            return;
        } else if (jsonObject.get("code").getAsInt() != 0) {
            onErrorHandler("code 非 0");
            return;
        }
        // Checked before data, so a null clazz succeeds on code 0 even with no data field, passing
        // null for both values.
        if (clazz == null) {
            onSuccessHandler(null, null);
            return;
        }
        if (!jsonObject.has("data")) {
            onErrorHandler("data 为空");
            return;
        }
        // A data value that is an array, primitive or JSON null throws here instead of posting an
        // error.
        subJsonObject = jsonObject.get("data").getAsJsonObject();
        T result = JsonUtil.parseJson(subJsonObject, clazz);
        if (result != null) {
            onSuccessHandler(result, subJsonObject.toString());
        } else {
            onErrorHandler("json解析失败");
        }
    }
}
