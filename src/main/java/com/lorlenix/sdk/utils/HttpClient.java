/*
 * Runs each POST on an RxJava io thread with OkHttp and delivers the result to the observer on the
 * Android main thread. post builds the URL from WyMiddle.domain() plus the path; login and
 * notifyServer are fixed-path shortcuts over it. One shared OkHttpClient with 10-second connect,
 * read and write timeouts serves every request.
 */
package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.io.reactivex.Observable;
import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.Scheduler;
import com.lorlenix.io.reactivex.schedulers.Schedulers;
import com.lorlenix.okhttp3.OkHttpClient;
import com.lorlenix.okhttp3.Request;
import com.lorlenix.okhttp3.RequestBody;
import com.lorlenix.okhttp3.Response;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** SDK 后台请求：io 线程执行，主线程回调 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
    /**
     * Turns the main looper into an RxJava scheduler: each task is posted to a Handler on the main
     * thread, so onNext and onError run there.
     */
    private final Scheduler main = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    });

    public static HttpClient getInstance() {
        return instance;
    }

    /** POST 服务器地址 + path；非 2xx 或连不上走 onError；响应体已读入内存 */
    public void post(final String path, final RequestBody body, Observer<ResponseBody> observer) {
        // Nothing is sent until subscribe at the end, and each call to post sends a new request.
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                String url = WyMiddle.domain() + path;
                // The blocking execute runs on the io scheduler set below, not on the caller's
                // thread.
                Response r = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
                try {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + url);
                    }
                    // The bytes are copied into a new body so r can be closed in finally while the
                    // observer still reads the content afterwards.
                    return ResponseBody.create(r.body().contentType(), r.body().bytes());
                } finally {
                    r.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(main).subscribe(observer);
    }

    public void login(RequestBody body, String loginType, Observer<ResponseBody> observer) {
        LogUtils.log("login type: " + loginType);
        post("sdk/login", body, observer);
    }

    public void notifyServer(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/order/check", body, observer);
    }
}
