// Stand-in for the aggregator host: JSON text to object.
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    /** 非法 JSON 返回 null */
    public static JSONObject toJSON(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }
}
