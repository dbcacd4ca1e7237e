/*
 * Creates an order on the host platform's server. It posts the user, product, price, server, role
 * and game order id from DcPayParam to the "order" endpoint and passes the answer to the caller's
 * callback. A JSON object answer goes to onSuccess. An array answer, a server failure or a network
 * error goes to onFaile with a message. Messages the server sends along the way are shown as
 * toasts on the activity.
 */
package com.prilelor.xianxian.plugin;

import android.app.Activity;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.util.DcToast;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 向聚合宿主后台下单，拿到订单号和支付方式 */
public class ProxyPayPlugin {

    public static void payOrderId(final Activity activity, String userId, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        // TreeMap iterates its keys in sorted order, so the parameters are handed to DcHttp in the
        // same order on every call.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_id", userId);
        map.put("product_id", param.getProductId());
        map.put("product_name", param.getProductName());
        map.put("price", String.valueOf(param.getPrice()));
        map.put("server_id", param.getServerId());
        map.put("server_name", param.getServerName());
        map.put("role_id", param.getRoleId());
        map.put("role_name", param.getRoleName());
        map.put("cp_order_id", param.getOrderID());
        DcHttp.url("order").param(map).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
                // An array where an order object was expected is reported as a failure with a
                // fixed message.
                callback.onFaile("bad order data");
            }

            @Override
            public void onFail(JSONObject json) {
                // A null body is reported as a network error. Otherwise the server's "msg" field
                // is passed on, or "" if the field is absent, since optString returns an empty
                // string for missing keys.
                callback.onFaile(json == null ? "network error" : json.optString("msg"));
            }

            @Override
            public void onMessage(String message) {
                DcToast.showMessage(activity, message);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
