// Stand-in of the Tencent Unipay billing SDK (YYB channel): takes a game-coin purchase and answers it
// unpaid (the user cancelled). A test may set the private static field paid to make it pay.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

public class UnipayPlugAPI {
    private static boolean paid;
    private boolean bound;
    private String offerId;
    private IUnipayServiceCallBack callBack;

    public UnipayPlugAPI(Context context) {
    }

    public void bindUnipayService() {
        bound = true;
    }

    public void setCallBack(IUnipayServiceCallBack cb) {
        callBack = cb;
    }

    public void setOfferId(String id) {
        offerId = id;
    }

    public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType,
            String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
            byte[] appResData) throws RemoteException {
        if (!bound) throw new RemoteException("unipay service not bound");
        if (userId == null || userKey == null) {
            callBack.UnipayNeedLogin();
            return;
        }
        int num = Integer.parseInt(saveValue);
        if (paid) callBack.UnipayCallBack(0, 0, 0, 0, num, "paid", offerId);
        else callBack.UnipayCallBack(2, 0, 1, 0, 0, "user cancelled", offerId);
    }
}
