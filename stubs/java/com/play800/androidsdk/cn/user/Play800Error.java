// Stand-in of the Play800 sign-in/billing SDK (Play800 channel): an error it reports.
package com.play800.androidsdk.cn.user;

public class Play800Error {
    private final int code;
    private final String message;

    public Play800Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return code + ": " + message;
    }
}
