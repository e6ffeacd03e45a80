/*
 * Plain bean for one purchase. The supporter's recharge fills the order, role and product strings
 * from the game's JSON with optString, so absent keys leave null, and passes the price in fen as a
 * separate argument rather than through this object; WX_Pay_OraderInfo extends it with a CP id and
 * user name.
 */
package com.wx.platform.base.model;

/**
 * What the game pays for: order, role and product.
 */
public class PayInfo {
	private String orderId;
	private String serverId;
	/**
	 * serverName has no JSON key in recharge and stays null there.
	 */
	private String serverName;
	private String roleId;
	private String roleName;
	private String grade;
	private String subject;
	private String desc;
	private String productName;
	private String productDesc;
	private String extraInfo;
	/**
	 * notifyUrl, like the other strings recharge sets, is read from the JSON key of the same name.
	 */
	private String notifyUrl;
	/**
	 * amount is text and recharge never sets it; the price travels beside the object.
	 */
	private String amount;
	/**
	 * goodsCount and exchangeRatio are not set by recharge and stay 0 there.
	 */
	private int goodsCount;
	private int exchangeRatio;

	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductDesc() { return productDesc; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public String getExtraInfo() { return extraInfo; }
	public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
	public String getNotifyUrl() { return notifyUrl; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public int getGoodsCount() { return goodsCount; }
	public void setGoodsCount(int goodsCount) { this.goodsCount = goodsCount; }
	public int getExchangeRatio() { return exchangeRatio; }
	public void setExchangeRatio(int exchangeRatio) { this.exchangeRatio = exchangeRatio; }
}
