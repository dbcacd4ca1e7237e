// Stand-in for the aggregator host: answer callbacks of DcHttp, all on the main thread.
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseJsonResponse {
    void onSuccess(JSONObject data);
    void onSuccess(JSONArray data);
    /** json 为 null 表示网络错误 */
    void onFail(JSONObject json);
    void onMessage(String message);
    void onComplete();
}
