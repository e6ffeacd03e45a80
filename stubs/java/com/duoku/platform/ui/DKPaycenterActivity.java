/* Stand-in of the Duoku (DK) channel's sign-in/billing SDK: the pay activity the intents name (the stand-in shows no UI). */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
