// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): the result of a login.
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

public class LoginRet {
    public int flag, platform;
    public String desc, open_id, pf, pf_key;
    public List<TokenRet> token = new ArrayList<TokenRet>();
}
