/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: the pay answer (code 0 = paid). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
