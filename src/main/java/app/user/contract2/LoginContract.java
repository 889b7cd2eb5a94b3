/*
 * Defines the login screen contract: the presenter handles SMS code login, one-click token login
 * and code sending, and reports back through LoginView.
 */
package app.user.contract2;

import com.base.BaseContract;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;

public interface LoginContract {
    interface LoginView extends BaseContract.View {
        void onLoginResult(Result<User> result);

        void onLoginFailed();

        void onSmsSent(Result<SendSms> result);

        void showLoadingDialog();

        // 验证码发送失败
        default void onSmsError() {
        }
    }

    interface LoginPresenter extends BaseContract.Presenter<LoginView> {
        // 验证码登录
        void login(String phoneNum, String smsCode);

        // 一键登录
        void flashLogin(String token);

        void sendSms(String phoneNum);
    }
}
