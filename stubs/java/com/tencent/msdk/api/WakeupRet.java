// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): a wake-up result (never sent: nothing wakes the game).
package com.tencent.msdk.api;

public class WakeupRet {
}
