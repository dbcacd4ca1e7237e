/*
 * Namespace for login request types; the nested extend class has no fields.
 */
package com.lorlenix.sdk.net.req;

/** 登录请求 */
public class ReqLogin {
    public static class Oauth {
        /** 融合登录扩展参数（extend） */
        public static class ReqLoginOauthUserExtend {
        }
    }
}
