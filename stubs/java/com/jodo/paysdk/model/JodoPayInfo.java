// Stand-in of the Jodo pay SDK, sign-in and billing (ZhuoDong channel): a purchase (price in yuan).
package com.jodo.paysdk.model;

public class JodoPayInfo {
    public boolean priceFixed;
    public String serverid, servername, rolename, ext, cporderid;
    public int rolelevel, price;

    public void setPriceFixed(boolean v) {
        priceFixed = v;
    }

    public void setServerid(String v) {
        serverid = v;
    }

    public void setServername(String v) {
        servername = v;
    }

    public void setRolename(String v) {
        rolename = v;
    }

    public void setRolelevel(int v) {
        rolelevel = v;
    }

    public void setPrice(int v) {
        price = v;
    }

    public void setExt(String v) {
        ext = v;
    }

    public void setCporderid(String v) {
        cporderid = v;
    }
}
