// Stand-in of the iTools sign-in/billing SDK (iTools channel): told when the wallet pay page closes.
package cn.itools.paysdk;

public interface OnClosePayViewListener {
    void onClose();
}
