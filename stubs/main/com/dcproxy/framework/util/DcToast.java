// Stand-in for the aggregator host: the host's toast.
package com.dcproxy.framework.util;

import android.content.Context;
import android.widget.Toast;

public class DcToast {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
