// Stand-in for the aggregator host: form POST to the host's backend (host_url + path).
package com.dcproxy.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;

import org.json.*;

import java.io.OutputStream;
import java.net.*;
import java.util.*;

public class DcHttp {
    private final String path;
    private Map<String, String> params;
    private DcHttp(String path) { this.path = path; }
    public static DcHttp url(String path) { return new DcHttp(path); }
    public DcHttp param(Map<String, String> params) {
        this.params = params;
        return this;
    }
    /** 后台线程发请求，主线程回调 */
    public void post(final BaseJsonResponse response) {
        final String url = PlatformConfig.getInstance().getData("host_url", "") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        String v = e.getValue() == null ? "" : e.getValue();
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                    text = s.hasNext() ? s.next() : "";
                } catch (Exception e) {
                    DcLogUtil.e("DcHttp", url + " " + e);
                }
                final JSONObject json = text == null ? null : StringUtil.toJSON(text);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = json != null && json.optInt("code", -1) == 0;
                        Object data = ok ? json.opt("data") : null;
                        if (data instanceof JSONObject) {
                            response.onSuccess((JSONObject) data);
                        } else if (data instanceof JSONArray) {
                            response.onSuccess((JSONArray) data);
                        } else {
                            if (json != null) response.onMessage(json.optString("msg"));
                            response.onFail(json);
                        }
                        response.onComplete();
                    }
                });
            }
        }).start();
    }
}
