// Stand-in for the aggregator host: callback of the host's order request.
package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject json);
        void onFaile(String msg);
    }
}
