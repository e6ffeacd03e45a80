// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): the floating menu; keeps its place and whether it shows.
package com.sogou.gamecenter.sdk;

public class FloatMenu {
    private int x, y;
    private boolean shown;

    public void setParamsXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }
}
