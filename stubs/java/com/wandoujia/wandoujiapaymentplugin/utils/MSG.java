/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: turns an SDK message into text for the log. */
package com.wandoujia.wandoujiapaymentplugin.utils;

public class MSG {
    public static String trans(String info) {
        return "wandoujia: " + (info == null ? "unknown error" : info);
    }
}
