// Stand-in for the aggregator host: tells the game of the verified login (code 3).
package com.dcproxy.framework.plugin;

import com.dcproxy.openapi.JyslSDK;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static final DcPublicPlugin instance = new DcPublicPlugin();
    public static DcPublicPlugin getInstance() { return instance; }
    public void loginSuccessData(JSONObject data) {
        JyslSDK.getInstance().getResultCallback().onResult(3, data);
    }
}
