/* Stand-in of the UC channel's sign-in/billing SDK: the game's parameters given at init. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
    int cpId, gameId, serverId;
    FeatureSwitch featureSwitch;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setFeatureSwitch(FeatureSwitch s) { this.featureSwitch = s; }
}
