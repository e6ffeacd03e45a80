// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): a profile of the signed-in user.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName, gender, pictureMiddle, openId;
}
