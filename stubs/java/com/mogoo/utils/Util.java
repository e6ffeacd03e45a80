// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): its helpers; the SDK keeps the signed-in user in shared preferences.
package com.mogoo.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {
    public static final String PREFS = "mogoo_sdk";

    public static void alert(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getValueFromSharedPreferencesSave(String key, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
