/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: screen orientations. */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation { vertical }
