// Stand-in for the aggregator host: keeps the verified login and tells the game (code 3).
package com.dcproxy.framework.plugin;

import com.dcproxy.openapi.JyslSDK;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static final DcPublicPlugin instance = new DcPublicPlugin();
    private JSONObject loginData;
    public static DcPublicPlugin getInstance() { return instance; }
    public void loginSuccessData(JSONObject data) {
        loginData = data;
        JyslSDK.getInstance().getResultCallback().onResult(3, data);
    }
    public JSONObject getLoginData() { return loginData; }
}
