// Stand-in for the toutiao analytics SDK: AppLog's settings.
package com.bytedance.applog;

public class InitConfig {
    private final String aid, channel;
    private int uriConfig;
    private boolean imei, autoTrack, log, play;
    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }
    public void setUriConfig(int i) { uriConfig = i; }
    public void setImeiEnable(boolean b) { imei = b; }
    public void setAutoTrackEnabled(boolean b) { autoTrack = b; }
    public void setLogEnable(boolean b) { log = b; }
    public void setEnablePlay(boolean b) { play = b; }
    @Override
    public String toString() {
        return "aid=" + aid + ",channel=" + channel + " uri,imei,autoTrack,log,play="
                + java.util.Arrays.asList(uriConfig, imei, autoTrack, log, play);
    }
}
