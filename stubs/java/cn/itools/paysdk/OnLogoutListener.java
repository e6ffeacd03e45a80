// Stand-in of the iTools sign-in/billing SDK (iTools channel): logout receiver.
package cn.itools.paysdk;

public interface OnLogoutListener {
    void onLogout();
}
