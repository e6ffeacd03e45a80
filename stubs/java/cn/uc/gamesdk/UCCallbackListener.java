/* Stand-in of the UC channel's sign-in/billing SDK: the callback the SDK answers with a status code and data. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
