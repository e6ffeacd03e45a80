// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): thrown when a call is given no listener.
package com.baofeng.game.sdk.exception;

public class BFCallbackListenerNullException extends Exception {
    public BFCallbackListenerNullException() {
        super("callback listener is null");
    }
}
