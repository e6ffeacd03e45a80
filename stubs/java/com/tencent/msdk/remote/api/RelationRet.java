// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): the answer to a profile query.
package com.tencent.msdk.remote.api;

import java.util.ArrayList;
import java.util.List;

public class RelationRet {
    public int flag;
    public String desc;
    public List<PersonInfo> persons = new ArrayList<PersonInfo>();
}
