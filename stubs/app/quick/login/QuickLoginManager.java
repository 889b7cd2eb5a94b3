// STAND-IN for the carrier one-key login SDK, not the real SDK: only what the app calls. This machine has
// no SIM card or mobile network, so the authorization page never opens and the app falls back to SMS login.
package app.quick.login;

import app.quick.login.listener.LoginTokenListener;
import app.quick.login.listener.PageOpenListener;

public class QuickLoginManager {
    /** 授权页打不开：没有 SIM 卡或移动网络 */
    public static final int CODE_UNAVAILABLE = 1001;

    private static final QuickLoginManager INSTANCE = new QuickLoginManager();

    public static QuickLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String appKey) {
    }

    /** 打开授权页：这里总是失败，不会有 token */
    public void openAuthPage(boolean finishOnLogin, PageOpenListener pageListener, LoginTokenListener tokenListener) {
        pageListener.onResult(CODE_UNAVAILABLE, "{\"message\":\"no SIM card or mobile network\"}");
    }

    public void closeAuthPage() {
    }

    public void release() {
    }
}
