/*
 * Common status and error-message fields, readable only and filled by deserialization.
 */
package com.lorlenix.sdk.net.result;

/** 所有应答的基类，status 为 "ok" 表示成功 */
public class ResultBody {
    private String status;
    private String errmsg;

    public String getStatus() { return status; }

    public String getErrmsg() { return errmsg; }
}
