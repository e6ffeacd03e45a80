// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): screen orientation.
package com.baofeng.game.sdk.type;

public enum BFOrientation {
    HORIZONTAL, VERTICAL
}
