/*
 * Sends asynchronous GET and JSON POST requests through one shared client. Every URL first passes
 * through resolve, which may move it to another server. The call is then enqueued, and toCallback
 * turns its outcome into a single IHttpResponse call: parse gets the body text, and onErrorHandler
 * gets a message for network failures, non-2xx codes and exceptions thrown while reading or
 * parsing.
 */
package com.lordarel.application.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One OkHttpClient for the app. The system property "ttd.backend" (for example
 * http://127.0.0.1:8080) sends every request to that server with its path and query kept;
 * without it each URL goes out as written.
 */
public class OkHttpUtils {

    /**
     * Read on every request and never cached, so setting or clearing it affects the next call.
     */
    public static final String BACKEND_PROPERTY = "ttd.backend";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    /**
     * One client for all calls, so OkHttp's connection pool and dispatcher threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    private static HttpUrl resolve(String url) {
        // A malformed URL makes HttpUrl.get throw here, so that error reaches the caller of doGet
        // or doPost, not the callback.
        HttpUrl httpUrl = HttpUrl.get(url);
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend)) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(backend);
        // Only scheme, host and port are taken from the backend value, and any path it has is
        // ignored. The request keeps its own path and query. A backend without an explicit port
        // gets its scheme's default port.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public void doGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(resolve(url)).build()).enqueue(callback);
    }

    public void doGet(String url, IHttpResponse response) {
        doGet(url, toCallback(response));
    }

    /**
     * Sends the params as one JSON object.
     */
    public void doPost(String url, Map<String, ?> params, IHttpResponse response) {
        // The map keys become the field names of the JSON object.
        RequestBody body = RequestBody.create(JSON, JsonUtil.getGson().toJson(params));
        client.newCall(new Request.Builder().url(resolve(url)).post(body).build()).enqueue(toCallback(response));
    }

    private static Callback toCallback(IHttpResponse response) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message of an IOException can be null, so the handler may receive null.
                response.onErrorHandler(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response res) {
                // Try-with-resources closes the body on every path, including the early return for
                // a failed status.
                try (ResponseBody body = res.body()) {
                    if (!res.isSuccessful()) {
                        response.onErrorHandler("http " + res.code());
                        return;
                    }
                    // OkHttp runs this on its own background thread, so parse does not run on the
                    // main thread.
                    response.parse(body == null ? null : body.string());
                } catch (Exception e) {
                    // Also catches exceptions thrown by parse itself, so the listener can get
                    // onErrorHandler after parse has already started.
                    response.onErrorHandler(e.getMessage());
                }
            }
        };
    }
}
