/*
 * Turns a JSON reply into a list and hands it to subclass callbacks on the main thread. parse
 * checks in order: empty body, missing code, nonzero code, null clazz, missing data. Each failure
 * posts onError with its message and stops. Otherwise every element of the data array is mapped to
 * clazz and collected into list.
 */
package com.lordarel.application.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public abstract class ListHttpResponse<T> implements IHttpResponse<T> {

    /**
     * A null clazz means only the status is wanted, and on code 0 success is posted with a null
     * list and null data.
     */
    Class<T> clazz;

    List<T> list = new ArrayList<>();

    protected abstract void onSuccess(List<T> list, String originData);

    protected abstract void onError(String msg);

    /**
     * Bound to the main looper, so onSuccess and onError run on the UI thread whichever thread
     * calls parse.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ListHttpResponse(Class<T> clazz) {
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

    public void onSuccessHandler(List<T> list, String originData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(list, originData);
            }
        });
    }

    @Override
    public void parse(String s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            onErrorHandler("连接网络失败");
            return;
        }
        // Malformed text or a body that is not an object throws out of parse rather than reaching
        // onError.
        JsonObject object = new JsonParser().parse(s).getAsJsonObject();
        if (!object.has("code")) {
            onErrorHandler("code 为空");
            return;
        } else if (object.get("code").getAsInt() != 0) {
            onErrorHandler("code 非 0");
            return;
        }
        if (clazz == null) {
            onSuccessHandler(null, null);
            return;
        }
        if (!object.has("data")) {
            onErrorHandler("data 为空");
            return;
        }
        JsonArray array = object.get("data").getAsJsonArray();
        T item;
        int len = array.size();
        // Elements that map to null are dropped. For example, data of [{"id":1}, null] yields one
        // item, while originData is still the whole array text.
        for (int i = 0; i < len; i++) {
            item = JsonUtil.parseJson(array.get(i), clazz);
            if (item != null) {
                list.add(item);
            }
        }
        onSuccessHandler(list, array.toString());

    }
}
