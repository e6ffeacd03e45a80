// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): an error of its login dialog.
package com.mogoo.error;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
