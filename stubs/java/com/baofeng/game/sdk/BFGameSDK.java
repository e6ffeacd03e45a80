// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): init completes (1), login signs in a user of its own making (1, its
// user id; getTicket gives its ticket, -1 before init), pay answers unpaid (-2, cancelled; 22 before login).
// A test may set the private static field paid.
package com.baofeng.game.sdk;

import android.content.Context;

import com.baofeng.game.sdk.exception.BFCallbackListenerNullException;
import com.baofeng.game.sdk.listener.BFGameCallbackListener;
import com.baofeng.game.sdk.listener.BFPayCallbackListener;
import com.baofeng.game.sdk.vo.BFGameParamInfo;
import com.baofeng.game.sdk.vo.BFGamePayParamInfo;

import java.util.UUID;

public class BFGameSDK {
    private static final BFGameSDK sdk = new BFGameSDK();
    private static boolean paid;
    private static long nextId = 50001;
    private BFGameParamInfo param;
    private String ticket;

    public static BFGameSDK defaultSDK() {
        return sdk;
    }

    public void initSDK(Context context, BFGameParamInfo param, BFGameCallbackListener<String> l)
            throws BFCallbackListenerNullException {
        if (l == null) throw new BFCallbackListenerNullException();
        this.param = param;
        l.callback(1, "init success");
    }

    public void login(Context context, BFGameCallbackListener<Object> l) throws BFCallbackListenerNullException {
        if (l == null) throw new BFCallbackListenerNullException();
        if (param == null) {
            l.callback(-1, "not initialized");
            return;
        }
        long uid = nextId++;
        ticket = UUID.randomUUID().toString().replace("-", "");
        l.callback(1, uid);
    }

    public String getTicket() {
        return ticket;
    }

    public void pay(Context context, BFPayCallbackListener<String> l, BFGamePayParamInfo info)
            throws BFCallbackListenerNullException {
        if (l == null) throw new BFCallbackListenerNullException();
        if (ticket == null) l.callback(22, info.cpBillNo, 0);
        else if (paid) l.callback(1, info.cpBillNo, 0);
        else l.callback(-2, info.cpBillNo, 0);
    }
}
