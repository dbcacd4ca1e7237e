// Stand-in for the aggregator host: the game's pay request.
package com.dcproxy.framework.bean;

public class DcPayParam {
    private String serverId, serverName, productId, productName, applePrdId, roleId, roleName, orderID;
    private int roleLevel, price;
    public String getServerId() { return serverId; }
    public void setServerId(String s) { serverId = s; }
    public String getServerName() { return serverName; }
    public void setServerName(String s) { serverName = s; }
    public String getProductId() { return productId; }
    public void setProductId(String s) { productId = s; }
    public String getProductName() { return productName; }
    public void setProductName(String s) { productName = s; }
    public String getApplePrdId() { return applePrdId; }
    public void setApplePrdId(String s) { applePrdId = s; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String s) { roleId = s; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String s) { roleName = s; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String s) { orderID = s; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int i) { roleLevel = i; }
    public int getPrice() { return price; }
    public void setPrice(int i) { price = i; }
}
