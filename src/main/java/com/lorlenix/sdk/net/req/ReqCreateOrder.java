package com.lorlenix.sdk.net.req;

/** 创建订单请求 */
public class ReqCreateOrder {
    /** 下单扩展参数（extend） */
    public static class ReqCreateOrderExtend {
    }
}
