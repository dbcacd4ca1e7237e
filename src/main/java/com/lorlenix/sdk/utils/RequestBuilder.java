/*
 * Serialises a request bean or map to a JSON object with Gson, then fills in common app, device
 * and user fields read from SdkConfig and ResUtils. It wraps the result as an OkHttp request body
 * with a JSON media type. The login builder collects its arguments in a map and passes it through
 * the same build step, so login requests get the common fields too. A field the caller already put
 * in the object always wins over the common value.
 */
package com.lorlenix.sdk.utils;

import com.lorlenix.google.gson.Gson;
import com.lorlenix.google.gson.JsonObject;
import com.lorlenix.okhttp3.MediaType;
import com.lorlenix.okhttp3.RequestBody;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;

import java.util.LinkedHashMap;
import java.util.Map;

/** 组装 JSON 请求体（含公共字段） */
public class RequestBuilder {
    private static final RequestBuilder instance = new RequestBuilder();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson gson = new Gson();

    public static RequestBuilder getInstance() {
        return instance;
    }

    /** bean 或 Map 的 JSON，补上没有的公共字段 */
    public RequestBody build(Object bean) {
        // getAsJsonObject throws if the bean serialises to something other than a JSON object,
        // such as a list, a plain string or null, so only beans and maps fit here.
        JsonObject o = gson.toJsonTree(bean).getAsJsonObject();
        add(o, "appId", SdkConfig.appId);
        add(o, "sdkVersion", ResUtils.sdkVersion);
        add(o, "deviceId", SdkConfig.androidId);
        add(o, "oaid", SdkConfig.oaid);
        add(o, "brand", SdkConfig.brand);
        add(o, "model", SdkConfig.model);
        add(o, "osVersion", SdkConfig.osVersion);
        add(o, "packageName", SdkConfig.packageName);
        add(o, "userId", SdkConfig.userId);
        add(o, "token", SdkConfig.userToken);
        return RequestBody.create(JSON, gson.toJson(o));
    }

    /**
     * Adds key only when the object lacks it. For example, a login map whose "token" is "t1" keeps
     * "t1" and does not get SdkConfig.userToken.
     */
    private static void add(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.addProperty(key, value);
        }
    }

    /** sdk/login 请求体 */
    public RequestBody buildLoginRequest(String account, String mobile, String token, String password, String loginType,
                                         String code, String gameId, String openId, String sdkUserId, String oauthToken,
                                         ReqLoginOauthUserExtend extend) {
        // LinkedHashMap keeps the keys in insertion order, so the JSON lists the login fields in
        // this order, ahead of the common fields that build appends.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("mobile", mobile);
        m.put("token", token);
        m.put("password", password);
        m.put("loginType", loginType);
        m.put("code", code);
        m.put("gameId", gameId);
        m.put("openId", openId);
        m.put("sdkUserId", sdkUserId);
        m.put("oauthToken", oauthToken);
        m.put("extend", extend);
        return build(m);
    }
}
