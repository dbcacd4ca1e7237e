// Stand-in for the aggregator host: the host's init, which then starts the channel plug-in.
package com.dcproxy.framework;

import com.dcproxy.framework.util.DcLogUtil;
import com.prilelor.xianxian.ProxyPluginSDK;

public class DcInit {
    private static final DcInit instance = new DcInit();
    public static DcInit getInstance() { return instance; }
    public void beginInit() {
        DcLogUtil.d("DcInit", "host init done, init channel");
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
