// Stand-in of the NearMe (OPPO) game-centre sign-in/billing SDK (KK channel): login signs in a user of its own making (access token
// "oauth_token=..&oauth_token_secret=.."), Kebi pay answers unpaid (onFailure, cancelled). A test may set
// the private static field paid, or cancelled: the user leaves the login page.
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class GameCenterSDK {
    private static GameCenterSDK instance;
    private static boolean paid, cancelled;
    private static int nextId = 30001;
    private static Context currentContext;
    private final GameCenterSettings settings;
    private String accessToken;
    private boolean spriteShown;

    private GameCenterSDK(GameCenterSettings settings) {
        this.settings = settings;
    }

    public static void init(GameCenterSettings settings, Context context) {
        instance = new GameCenterSDK(settings);
        currentContext = context;
    }

    public static void setmCurrentContext(Context context) {
        currentContext = context;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(ApiCallback cb, Activity activity) {
        if (cancelled) {
            cb.onFailure("user cancelled", 1004);
            return;
        }
        int id = nextId++;
        accessToken = "oauth_token=" + id + UUID.randomUUID().toString().substring(0, 8)
                + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "");
        cb.onSuccess("{\"id\":\"" + id + "\",\"nickname\":\"nearme" + id + "\"}", 200);
    }

    public String doGetAccessToken() {
        return accessToken;
    }

    public void doFixedKebiPayment(ApiCallback cb, FixedPayInfo info, Activity activity) {
        if (accessToken == null) cb.onFailure("not logged in", 1001);
        else if (paid) cb.onSuccess(info.order, 200);
        else cb.onFailure("user cancelled", 1004);
    }

    public void doShowSprite(Activity activity) {
        spriteShown = true;
    }

    public void doDismissSprite(Activity activity) {
        spriteShown = false;
    }
}
