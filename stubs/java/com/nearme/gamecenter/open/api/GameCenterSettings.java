// Stand-in of the NearMe (OPPO) game-centre sign-in/billing SDK (KK channel): the game's keys and its handlers of forced re-login and upgrade.
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {
    public static boolean isOritationPort;
    public boolean isDebugModel;
    final String appKey, appSecret;

    public GameCenterSettings(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public abstract void onForceReLogin();

    public abstract void onForceUpgradeCancel();
}
