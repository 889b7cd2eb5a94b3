/*
 * Shared handling for the login screens: showing progress and the SMS send message, and, after
 * login, saving the user and then either opening the VIP page or broadcasting success and opening
 * the camera screen.
 */
package app.user.contract2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mier.common.net.bean.Result;
import com.ui.camera.activity.CameraActivity;
import com.ui.user.bean.EventBusLoginBean;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;

import app.common.AnalyticsEvents;
import app.core.base.util.user.UserManager;

/**
 * 登录页（一键登录、验证码登录）共用的处理
 */
public class LoginViewUtils {

    public static void showLoadingDialog(LoginContract.LoginView view) {
        view.showLoading(true);
    }

    // 验证码发送结果：提示服务器信息
    public static void onSmsSent(LoginContract.LoginView view, Result<SendSms> result) {
        // Shows the server's message whether or not sending succeeded.
        view.showToast(result.getMessage());
    }

    /**
     * 登录成功：保存用户，去开通VIP页，或通知登录成功并去首页
     */
    public static void onLoginSuccess(User user, boolean vipRequested) {
        // Only newly registered users produce the registration event.
        if (user.getIsRegister() == 1) {
            AnalyticsEvents.recordEvent("login_success", "注册成功");
        }

        // 登录成功保存用户信息
        UserManager.getInstance().setUserId(user.getUser_id());
        // Saved before navigating, so the next screen already sees the logged-in state and VIP
        // flag.
        UserManager.getInstance().setVip(user.getVip());
        // The same bean goes to the VIP page or to logInSuccess subscribers; each flag is true
        // only for the value 1.
        EventBusLoginBean bean = new EventBusLoginBean(
                true,
                user.getIsRegister() == 1,
                user.getIsSign() == 1,
                user.getGold(),
                user.getRegisterGold(),
                user.getRegisterGoldVideo());
        // On the VIP path, the logInSuccess event is not posted and the camera screen is not
        // opened here.
        if (vipRequested) {
            ARouter.getInstance()
                    .build("/user/OpenVipActivity")
                    .withParcelable("loginBean", bean)
                    .navigation();
        } else {
            // 通知成功
            LiveEventBus.get("logInSuccess").postOrderly(bean);
            openCameraIfAbsent();
        }
    }

    /**
     * 如果当前已存在首页界面，就不用跳转首页了
     */
    public static void openCameraIfAbsent() {
        if (!ActivityUtils.isActivityExistsInStack(CameraActivity.class)) {
            // 去首页
            ARouter.getInstance()
                    .build("/camera/CameraActivity")
                    .navigation();
        }
    }
}
