/*
 * Holds the request body for an order check; its only field is the order id, which has a setter
 * and no getter.
 */
package com.lorlenix.sdk.net.req;

/** 订单查询请求 sdk/order/check */
public class ReqNotifyServer {
    public static class ReqNotifyServerBody {
        private String orderId;

        public void setOrderId(String orderId) { this.orderId = orderId; }
    }
}
