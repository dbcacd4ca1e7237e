/*
 * Generic outcome callback: onSuccess carries the result, onFail a message text.
 */
package com.lorlenix.sdk.api.listener;

/** 结果回调 */
public interface CallBackListener<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
