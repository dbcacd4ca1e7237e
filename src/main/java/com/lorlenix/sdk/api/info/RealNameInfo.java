/*
 * Immutable result of a real-name check: the user id and the age reported for it.
 */
package com.lorlenix.sdk.api.info;

/** 实名认证结果 */
public class RealNameInfo {
    private String uid;
    private int age;

    public RealNameInfo(String uid, int age) {
        this.uid = uid;
        this.age = age;
    }

    public String getUid() { return uid; }

    public int getAge() { return age; }
}
