// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): app ids and keys given at init.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId, qqAppKey, wxAppId, wxAppKey, offerId;
}
