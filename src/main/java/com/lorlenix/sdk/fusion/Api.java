/*
 * Process-wide singleton that posts a type/body pair to sdk/report through the shared HttpClient.
 */
package com.lorlenix.sdk.fusion;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/** 融合上报接口 */
public class Api {
    private static final Api instance = new Api();

    public static Api getInstance() {
        return instance;
    }

    /** 上报 sdk/report {type, body}，结果只记日志 */
    public void testReport(String type, String body) {
        Map<String, Object> m = new HashMap<>();
        m.put("type", type);
        m.put("body", body);
        // WyObserver only logs the result, under the tag "testReport " plus the type; onSubscribe
        // is empty, so the request is never disposed from here.
        HttpClient.getInstance().post("sdk/report", RequestBuilder.getInstance().build(m), new WyObserver<ResponseBody>("testReport " + type) {
            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }
}
