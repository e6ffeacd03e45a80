// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): the game's ids and key given at init.
package com.baofeng.game.sdk.vo;

import com.baofeng.game.sdk.type.BFOrientation;

public class BFGameParamInfo {
    public int cpId, gameId, serverId;
    public String cpKey, channelId;
    public BFOrientation orientation = BFOrientation.VERTICAL;

    public void setCpId(int v) {
        cpId = v;
    }

    public void setCpKey(String v) {
        cpKey = v;
    }

    public void setGameId(int v) {
        gameId = v;
    }

    public void setServerId(int v) {
        serverId = v;
    }

    public void setChannelId(String v) {
        channelId = v;
    }

    public void setScreenOrientation(BFOrientation v) {
        orientation = v;
    }
}
