/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: a callback with a status code and data. */
package com.nd.commplatform;

public abstract class NdCallbackListener<T> {
    public abstract void callback(int code, T data);
}
