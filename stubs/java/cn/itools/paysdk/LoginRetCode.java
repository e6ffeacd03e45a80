// Stand-in of the iTools sign-in/billing SDK (iTools channel): login and register results.
package cn.itools.paysdk;

public enum LoginRetCode {
    LOGIN_SUCESS, LOGIN_FAIL, REGISTER_SUCESS, REGISTER_FAIL
}
