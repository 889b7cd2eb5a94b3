// STAND-IN for the carrier one-key login SDK, not the real SDK: only what the app calls.
package app.quick.login.listener;

/** 授权页打开结果：1000 为成功，其他为失败 */
public interface PageOpenListener {
    void onResult(int code, String result);
}
