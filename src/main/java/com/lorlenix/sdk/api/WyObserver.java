/*
 * Base observer that logs each result and, for a ResponseBody, keeps a UTF-8 copy of the body text
 * for getBody to parse; subclasses still supply onSubscribe.
 */
package com.lorlenix.sdk.api;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.okio.BufferedSource;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtils;

/** 网络结果观察者：onNext 只窥视响应文本，不消费响应体 */
public abstract class WyObserver<T> implements Observer<T> {
    private String tag = "";
    private String text;

    public WyObserver() {
    }

    public WyObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(T value) {
        if (value instanceof ResponseBody) {
            try {
                BufferedSource source = ((ResponseBody) value).source();
                source.request(Long.MAX_VALUE);
                // Buffering the whole body and reading a clone of the buffer leaves the original
                // bytes unread, so later readers still get the full body.
                text = source.buffer().clone().readUtf8();
            } catch (Exception e) {
                LogUtils.error(tag + " read body: " + e);
            }
        }
        // text keeps its previous value, or null, when the value is not a ResponseBody or reading
        // fails.
        LogUtils.log(tag + " onNext: " + text);
    }

    /** 用 Gson 解析保存的文本，JSON 错误时为 null */
    public <B> B getBody(Class<B> c) {
        return JsonUtil.fromJson(text, c);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(tag + " onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
