// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): the game's settings given before init.
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
    public boolean devMode;
    public int gid;
    public String appKey;
    public String gameName;
}
