// Stand-in for the aggregator host: the host's game-facing entry.
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

public class JyslSDK {
    /** 宿主把结果码回调给游戏 */
    public interface ResultCallback { void onResult(int code, JSONObject data); }
    private static final JyslSDK instance = new JyslSDK();
    private Activity activity;
    private ResultCallback resultCallback;
    public static JyslSDK getInstance() { return instance; }
    public Activity getActivity() { return activity; }
    public void setActivity(Activity activity) { this.activity = activity; }
    public ResultCallback getResultCallback() { return resultCallback; }
    public void setResultCallback(ResultCallback callback) { resultCallback = callback; }
}
