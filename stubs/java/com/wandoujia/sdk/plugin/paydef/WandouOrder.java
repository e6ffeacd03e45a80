/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: an order to pay (money in fen). */
package com.wandoujia.sdk.plugin.paydef;

public class WandouOrder {
    private final String subject, desc;
    private final Long money;
    private String out_trade_no;

    public WandouOrder(String subject, String desc, Long money) {
        this.subject = subject;
        this.desc = desc;
        this.money = money;
    }

    public void setOut_trade_no(String s) { out_trade_no = s; }

    @Override
    public String toString() { return out_trade_no + " " + subject + " " + money; }
}
