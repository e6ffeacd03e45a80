/* Stand-in of the UC channel's sign-in/billing SDK: thrown when a call gets no callback listener. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
