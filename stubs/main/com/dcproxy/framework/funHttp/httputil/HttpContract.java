// Stand-in for the aggregator host: paths on the host's backend.
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {
    public static final String SDK_AUTHLOGIN = "authlogin";
}
