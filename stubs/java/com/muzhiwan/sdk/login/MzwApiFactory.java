// Stand-in of the Muzhiwan sign-in SDK (MZW channel): init completes; login signs in a user of its own making and hands back
// its login token, which the game's server changes for the user.
package com.muzhiwan.sdk.login;

import android.app.Activity;

import java.util.UUID;

public class MzwApiFactory {
    private static final MzwApiFactory instance = new MzwApiFactory();
    private static int nextId = 40001;
    private boolean inited;
    private int orientation;

    public static MzwApiFactory getInstance() {
        return instance;
    }

    public void init(Activity activity, int orientation, MzwApiCallback cb) {
        this.orientation = orientation;
        inited = true;
        cb.onResult(1, null);
    }

    public void doLogin(Activity activity, MzwApiCallback cb) {
        if (!inited) cb.onResult(0, "not initialized");
        else cb.onResult(1, "mzw" + (nextId++) + "_" + UUID.randomUUID().toString().replace("-", ""));
    }
}
