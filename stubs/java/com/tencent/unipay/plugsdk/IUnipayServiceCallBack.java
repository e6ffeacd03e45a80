// Stand-in of the Tencent Unipay billing SDK (YYB channel): the game's receiver of pay results.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBack {
    void UnipayNeedLogin() throws RemoteException;

    void UnipayCallBack(int result, int payChannel, int payState, int providerState, int saveNum,
            String resultMsg, String extendInfo) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IUnipayServiceCallBack {
    }
}
