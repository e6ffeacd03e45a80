// Stand-in of the iTools sign-in/billing SDK (iTools channel): login result receiver.
package cn.itools.paysdk;

public interface OnLoginListener {
    void onLogin(LoginRetCode code);
}
