/*
 * Real-name check response that adds the reported age to the status fields.
 */
package com.lorlenix.sdk.net.result;

/** 实名认证应答 */
public class ResultRealName {
    public static class ResultRealNameBody extends ResultBody {
        private int age;

        public int getAge() { return age; }
    }
}
