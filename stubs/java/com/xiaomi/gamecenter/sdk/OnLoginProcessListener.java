/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: the login answer (code 0 = signed in). */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
