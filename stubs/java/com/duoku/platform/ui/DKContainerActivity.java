/* Stand-in of the Duoku (DK) channel's sign-in/billing SDK: the login activity the intents name (the stand-in shows no UI). */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
