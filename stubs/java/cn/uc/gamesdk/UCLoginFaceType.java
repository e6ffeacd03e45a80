/* Stand-in of the UC channel's sign-in/billing SDK: login screen kinds. */
package cn.uc.gamesdk;

public enum UCLoginFaceType { USE_WIDGET }
