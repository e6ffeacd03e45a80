/* Stand-in of the Qihoo (360) channel's sign-in/billing SDK: the activity whose intents name a function (the stand-in shows no UI). */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
