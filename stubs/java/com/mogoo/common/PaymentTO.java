// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): a purchase (paymoney in yuan).
package com.mogoo.common;

public class PaymentTO {
    public String uid, usn, gid, sid, eif, nickname, fixedmoney, paymoney;
}
