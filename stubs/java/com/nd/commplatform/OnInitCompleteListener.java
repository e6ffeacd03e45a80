/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the init answer (0 = done). */
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
    protected abstract void onComplete(int ndFlag);
}
