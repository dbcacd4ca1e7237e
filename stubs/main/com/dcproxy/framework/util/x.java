// Stand-in for the aggregator host: gives the application.
package com.dcproxy.framework.util;

import android.app.Application;

import com.dcproxy.openapi.JyslSDK;

public class x {
    /** JyslSDK 的 activity 所属的 application */
    public static Application app() {
        return JyslSDK.getInstance().getActivity().getApplication();
    }
}
