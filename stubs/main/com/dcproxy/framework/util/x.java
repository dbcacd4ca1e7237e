// Stand-in for the aggregator host: gives the application.
package com.dcproxy.framework.util;

import android.app.Activity;
import android.app.Application;

import com.dcproxy.openapi.JyslSDK;

public class x {
    private static Application app;
    /** JyslSDK 的 activity 所属的 application，否则宿主设置的 */
    public static Application app() {
        Activity a = JyslSDK.getInstance().getActivity();
        return a != null ? a.getApplication() : app;
    }
    public static void setApp(Application application) { app = application; }
}
