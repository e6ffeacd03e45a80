package com.wx.appserver;

/**
 * The order WX_Qihoo_Create_Order posts to the app server.
 */
public class WX_Pay_OraderInfo {
	private String CPid;
	private String username;
	private String orderId;
	private String serverId;
	private String extraInfo;
	private String roleId;
	private String roleName;
	private String grade;
	private String amount;
	private String subject;
	private String desc;
	private String productDesc;
	private String productName;

	public String getCPid() { return CPid; }
	public void setCPid(String CPid) { this.CPid = CPid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getExtraInfo() { return extraInfo; }
	public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getProductDesc() { return productDesc; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
}
