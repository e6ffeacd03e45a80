/* Stand-in of the UC channel's sign-in/billing SDK: screen orientations. */
package cn.uc.gamesdk;

public enum UCOrientation { PORTRAIT }
