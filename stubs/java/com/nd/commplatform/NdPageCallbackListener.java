/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: holder of the pause-page callback. */
package com.nd.commplatform;

import android.content.Context;

public class NdPageCallbackListener {
    public abstract static class OnPauseCompleteListener {
        public OnPauseCompleteListener(Context ctx) {
        }

        public abstract void onComplete();
    }
}
