/* Stand-in of the UC channel's sign-in/billing SDK: thrown when the float button can't be made (SDK not initialised). */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
