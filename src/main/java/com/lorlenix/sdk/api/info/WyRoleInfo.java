/*
 * Mutable description of a game role: owner uid, server id and name, level, role name and id as
 * strings, plus a free-form extend map.
 */
package com.lorlenix.sdk.api.info;

import java.util.Map;

/** 角色信息 */
public class WyRoleInfo {
    private String uid;
    private String gameServerId;
    private String gameServerName;
    private String roleLev;
    private String roleName;
    private String roleId;
    /**
     * Stored by reference, so getExtend returns the same map passed to setExtend and later changes
     * by the caller show through; it is null until set.
     */
    private Map<String, Object> extend;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getGameServerId() { return gameServerId; }

    public void setGameServerId(String gameServerId) { this.gameServerId = gameServerId; }

    public String getGameServerName() { return gameServerName; }

    public void setGameServerName(String gameServerName) { this.gameServerName = gameServerName; }

    public String getRoleLev() { return roleLev; }

    public void setRoleLev(String roleLev) { this.roleLev = roleLev; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public Map<String, Object> getExtend() { return extend; }

    public void setExtend(Map<String, Object> extend) { this.extend = extend; }
}
