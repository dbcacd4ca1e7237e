/*
 * Mutable holder for one purchase: user, server, item, role, the caller's bill number and the
 * amount. All are plain strings with getters and setters and no checks, and any field left unset
 * stays null.
 */
package com.lorlenix.sdk.api.info;

/** 计费点信息 */
public class WyPayInfo {
    private String uid;
    private String serverId;
    private String serverName;
    /**
     * item and itemId are separate fields; setting one leaves the other unchanged.
     */
    private String item;
    private String itemId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String cpBillNo;
    /**
     * The amount is kept as text, so this class does no number parsing or rounding.
     */
    private String orderAmount;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getServerId() { return serverId; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getItem() { return item; }

    public void setItem(String item) { this.item = item; }

    public String getItemId() { return itemId; }

    public void setItemId(String itemId) { this.itemId = itemId; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleLevel() { return roleLevel; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getCpBillNo() { return cpBillNo; }

    public void setCpBillNo(String cpBillNo) { this.cpBillNo = cpBillNo; }

    public String getOrderAmount() { return orderAmount; }

    public void setOrderAmount(String orderAmount) { this.orderAmount = orderAmount; }
}
