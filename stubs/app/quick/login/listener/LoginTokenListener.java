// STAND-IN for the carrier one-key login SDK, not the real SDK: only what the app calls.
package app.quick.login.listener;

/** 授权页登录结果：1000 为成功（result 中含 token），1011 为用户返回，其他为失败 */
public interface LoginTokenListener {
    void onResult(int code, String result);
}
