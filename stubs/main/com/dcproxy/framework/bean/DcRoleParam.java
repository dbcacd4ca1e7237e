// Stand-in for the aggregator host: the game's role report.
package com.dcproxy.framework.bean;

public class DcRoleParam {
    private String serverId, serverName, roleId, roleName;
    private int roleLevel;
    private long rolePower;
    public String getServerId() { return serverId; }
    public void setServerId(String s) { serverId = s; }
    public String getServerName() { return serverName; }
    public void setServerName(String s) { serverName = s; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String s) { roleId = s; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String s) { roleName = s; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int i) { roleLevel = i; }
    public long getRolePower() { return rolePower; }
    public void setRolePower(long l) { rolePower = l; }
}
