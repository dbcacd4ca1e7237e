/*
 * Order-creation response that adds the new order id and a payment URL to the shared status
 * fields.
 */
package com.lorlenix.sdk.net.result;

/** 创建订单应答 */
public class ResultCreateOrder {
    public static class ResultCreateOrderBody extends ResultBody {
        private String orderId, payUrl;

        public String getOrderId() { return orderId; }

        public String getPayUrl() { return payUrl; }
    }
}
