/* Stand-in of the UC channel's sign-in/billing SDK: log levels. */
package cn.uc.gamesdk;

public enum UCLogLevel { DEBUG }
