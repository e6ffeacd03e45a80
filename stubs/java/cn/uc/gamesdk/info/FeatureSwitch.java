/* Stand-in of the UC channel's sign-in/billing SDK: feature switches of the game. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    final boolean first, second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
