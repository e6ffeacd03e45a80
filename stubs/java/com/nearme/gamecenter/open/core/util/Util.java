// Stand-in of the NearMe (OPPO) game-centre sign-in/billing SDK (KK channel): its toast helper.
package com.nearme.gamecenter.open.core.util;

import android.content.Context;
import android.widget.Toast;

public class Util {
    public static void makeToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
