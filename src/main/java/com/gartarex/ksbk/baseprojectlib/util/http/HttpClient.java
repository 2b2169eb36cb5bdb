/*
 * Wraps one OkHttpClient and a Handler on the main looper behind a lazily created singleton.
 * RequestParams builds a POST and passes it to enqueue, which runs it on OkHttp's own threads.
 * Results are posted through the Handler, so HttpCallback methods run on the main thread. A
 * non-2xx status is reported through onFailure, just like a network error.
 */
package com.gartarex.ksbk.baseprojectlib.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口，请求在后台执行，结果回到主线程
 */
public class HttpClient {

    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads hitting the first call together cannot create two
     * instances.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    public HttpClient getClient() {
        return this;
    }

    public RequestParams newRequest(String url) {
        return new RequestParams(this, url);
    }

    void enqueue(final Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    // The body is read in full on the background thread, before finally closes the
                    // response; the main-thread runnable only receives the finished String.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    // Reuses the failure path, so a 404 reaches callback.onFailure as an
                    // IOException with the message "HTTP 404".
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static abstract class HttpCallback {

        public abstract void onSuccess(String result);

        public abstract void onFailure(Request request, Exception e);
    }
}
