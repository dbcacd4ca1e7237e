/*
 * Parses a JSON string into an object of the given class through one shared Gson instance. On any
 * parse failure it logs the error and returns null.
 */
package com.lorlenix.sdk.utils;

import com.lorlenix.google.gson.Gson;

/** Gson 工具 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** 解析失败返回 null */
    public static <T> T fromJson(String json, Class<T> c) {
        try {
            return GSON.fromJson(json, c);
        } catch (Exception e) {
            LogUtils.error("fromJson: " + e);
            return null;
        }
    }
}
