/*
 * Order data the game fills in before calling MCApiFactory.pay. pay stores it in ApiCallback as
 * the single current order, and the next pay call replaces it. The setters do no checking, so
 * unset strings stay null and price stays 0.
 */
package com.weldatra.open;

public class OrderInfo {
	private String productID;
	private int price;
	private String extendInfo;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleVIP;
	private String roleLevel;
	/**
	 * Kept as a string rather than a boolean; no value format is enforced here.
	 */
	private String isSubscription;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleVIP() {
		return roleVIP;
	}

	public void setRoleVIP(String roleVIP) {
		this.roleVIP = roleVIP;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getIsSubscription() {
		return isSubscription;
	}

	public void setIsSubscription(String isSubscription) {
		this.isSubscription = isSubscription;
	}
}
