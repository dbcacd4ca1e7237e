/*
 * Gathers device, app and network details as strings. Values read straight from Build, Locale and
 * TimeZone are returned directly, with null turned into ""; everything that needs the context or a
 * system service goes through the private get, which picks a branch by key and turns any failure
 * into "". The single shared instance holds no state, so each call reads afresh.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/** 设备信息；取不到（或还没有上下文）时为 "" */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** 按 key 取值，任何异常都返回 "" */
    private static String get(String key) {
        try {
            // If the context is null, its first use throws and the catch returns "".
            Context c = ResUtils.getContext();
            Object v = null;
            switch (key) {
                case "size":
                    DisplayMetrics m = c.getResources().getDisplayMetrics();
                    // Diagonal in inches: pixels over dots per inch on each side, combined with
                    // hypot and printed with one decimal in Locale.US so the separator is a dot.
                    // E.g. 1080x2340 at 400 dpi gives 2.7 and 5.85, hypot about 6.44, so "6.4".
                    v = String.format(Locale.US, "%.1f", Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi));
                    break;
                case "resolution":
                    m = c.getResources().getDisplayMetrics();
                    v = m.widthPixels + "x" + m.heightPixels;
                    break;
                case "network":
                    // With no active network getActiveNetworkInfo returns null, and the resulting
                    // NullPointerException yields "".
                    v = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName();
                    break;
                case "carrier":
                    v = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                    break;
                case "imei":
                    v = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    break;
                case "androidId":
                    v = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
                    break;
                case "mac":
                    StringBuilder sb = new StringBuilder();
                    // Each byte becomes two lowercase hex digits joined by colons; Formatter adds
                    // 256 to a negative Byte, so -1 prints "ff". A missing interface or hardware
                    // address throws here and gives "".
                    for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    v = sb;
                    break;
                case "ip":
                    for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress a : Collections.list(n.getInetAddresses())) {
                            // Returns the first non-loopback IPv4 address across all interfaces;
                            // IPv6 is skipped, and if none is found v stays null and the result is
                            // "".
                            if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                                return a.getHostAddress();
                            }
                        }
                    }
                    break;
                case "appName":
                    v = c.getApplicationInfo().loadLabel(c.getPackageManager());
                    break;
                case "version":
                    v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
                    break;
                case "package":
                    v = c.getPackageName();
                    break;
                case "serial":
                    // Any error here, including a SecurityException or the method being absent on
                    // API levels below 26, is caught below as Throwable.
                    v = Build.getSerial();
                    break;
                case "abi":
                    // Only the first entry, the most preferred ABI, is reported.
                    v = Build.SUPPORTED_ABIS[0];
                    break;
            }
            // Unknown keys leave v null; the appName CharSequence and the mac builder are turned
            // into text here.
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getBrand() { return nullToEmpty(Build.BRAND); }

    public String getModel() { return nullToEmpty(Build.MODEL); }

    public String getManufacturer() { return nullToEmpty(Build.MANUFACTURER); }

    public String getOsVersion() { return nullToEmpty(Build.VERSION.RELEASE); }

    public String getAndroidSdkVersion() { return String.valueOf(Build.VERSION.SDK_INT); }

    public String getBoard() { return nullToEmpty(Build.BOARD); }

    public String getLanguage() { return Locale.getDefault().getLanguage(); }

    public String getCountry() { return Locale.getDefault().getCountry(); }

    public String getTimezone() { return TimeZone.getDefault().getID(); }

    public String getScreenSize() { return get("size"); }

    public String getResolution() { return get("resolution"); }

    public String getNetworkType() { return get("network"); }

    public String getCarrier() { return get("carrier"); }

    public String getImei() { return get("imei"); }

    public String getAndroidId() { return get("androidId"); }

    public String getMacAddress() { return get("mac"); }

    public String getIpAddress() { return get("ip"); }

    public String getAppName() { return get("appName"); }

    public String getAppVersionName() { return get("version"); }

    public String getPackageName() { return get("package"); }

    public String getSerial() { return get("serial"); }

    public String getCpuAbi() { return get("abi"); }

    /** oaid 需厂商 MSA 服务，本机未提供时为 "" */
    public String getOaid() { return ""; }
}
