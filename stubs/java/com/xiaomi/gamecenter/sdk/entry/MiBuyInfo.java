/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: what a payment buys. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    String cpOrderId, cpUserInfo, productCode;
    int amount, count;

    public void setCpOrderId(String s) { cpOrderId = s; }
    public void setCpUserInfo(String s) { cpUserInfo = s; }
    public void setAmount(int a) { amount = a; }
    public void setProductCode(String s) { productCode = s; }
    public void setCount(int c) { count = c; }
}
