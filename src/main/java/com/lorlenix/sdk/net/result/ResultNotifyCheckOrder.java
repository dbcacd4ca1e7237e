package com.lorlenix.sdk.net.result;

/** 订单查询应答：status "ok" 已支付，"unpaid" 未支付 */
public class ResultNotifyCheckOrder {
    /**
     * Has no fields of its own. The status field carries the paid or unpaid result.
     */
    public static class ResultNotifyCheckOrderBody extends ResultBody {
    }
}
