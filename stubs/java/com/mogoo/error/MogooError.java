// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): an error the platform reports.
package com.mogoo.error;

public class MogooError extends Exception {
    public MogooError(String message) {
        super(message);
    }

    public String getMErrorMessage() {
        return getMessage();
    }
}
