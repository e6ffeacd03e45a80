// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): a share result (never sent: nothing shares).
package com.tencent.msdk.api;

public class ShareRet {
}
