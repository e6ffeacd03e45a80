// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): a purchase (money in yuan).
package com.baofeng.game.sdk.vo;

public class BFGamePayParamInfo {
    public String cpBillNo, extra, subject, notifyUrl;
    public int cpBillMoney;

    public void setCpBillNo(String v) {
        cpBillNo = v;
    }

    public void setExtra(String v) {
        extra = v;
    }

    public void setCpBillMoney(int v) {
        cpBillMoney = v;
    }

    public void setSubject(String v) {
        subject = v;
    }

    public void setNotifyUrl(String v) {
        notifyUrl = v;
    }
}
