// Stand-in for the aggregator host: the host's event reporting (logged only).
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.util.DcLogUtil;

public class EventController {
    public static void sendEvent(String event, String type, String deviceId, String result) {
        DcLogUtil.d("EventController", event + " " + type + " " + deviceId + " " + result);
    }
}
