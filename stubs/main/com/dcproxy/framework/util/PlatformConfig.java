// Stand-in for the aggregator host: the plug-in settings in assets/plugin_config.properties.
package com.dcproxy.framework.util;

import java.io.InputStream;
import java.util.Properties;

public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private Properties props;
    public static PlatformConfig getInstance() { return instance; }
    public synchronized String getData(String key, String def) {
        if (props == null) {
            try {
                InputStream in = x.app().getAssets().open("plugin_config.properties");
                Properties p = new Properties();
                p.load(in);
                in.close();
                props = p;
            } catch (Exception e) {
                DcLogUtil.e("PlatformConfig", e.toString());
                return def;
            }
        }
        return props.getProperty(key, def);
    }
}
