/*
 * Immutable pair of user id and session token handed back to the game after login.
 */
package com.lorlenix.sdk.api.info;

/** 返回给游戏的登录用户 */
public class WyUserInfo {
    private String uid, token;

    public WyUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }

    public String getToken() { return token; }
}
