// Stand-in for the aggregator host: the host's ids and login state.
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

public class PrileLorConfig {
    public static String JYSL_GAMEID = "1001", JYSL_PARTNERID = "1", JYSL_CHANNEL_ID = "9130";
    public static int IS_REPORT_LEVEL = 1;
    public static String sUid, sAccount, sNewUid, sToken, sUserName;
    public static DcRoleParam onEnterRoleInfo, onCreateRoleInfo, onLevelUpRoleInfo;
    private static final PrileLorConfig instance = new PrileLorConfig();
    private boolean init, login;
    public static PrileLorConfig getInstance() { return instance; }
    public void setIsInit(boolean b) { init = b; }
    public boolean isInit() { return init; }
    public void setIsLogin(boolean b) { login = b; }
    public boolean isLogin() { return login; }
}
