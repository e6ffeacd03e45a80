/* Stand-in of the UC channel's sign-in/billing SDK: what a payment asks for. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    String customInfo, roleId, roleName, grade, notifyUrl;
    int serverId;
    float amount;

    public void setCustomInfo(String s) { customInfo = s; }
    public void setServerId(int s) { serverId = s; }
    public void setRoleId(String s) { roleId = s; }
    public void setRoleName(String s) { roleName = s; }
    public void setGrade(String s) { grade = s; }
    public void setNotifyUrl(String s) { notifyUrl = s; }
    public void setAmount(float a) { amount = a; }
    public String getCustomInfo() { return customInfo; }
    public float getAmount() { return amount; }
}
