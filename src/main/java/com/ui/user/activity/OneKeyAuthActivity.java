/*
 * Runs a one-tap login screen. initData initialises the quick-login SDK, opens its authorization
 * page and listens for an "otherLogin" event. The page and token callbacks either fall back to the
 * regular login route, finish the activity, or pass the token to the presenter's flashLogin. The
 * presenter answers through onLoginResult or onLoginFailed, which close and release the SDK and
 * then either hand off the signed-in user or initialise again and reopen the page. Each release is
 * followed by init before any reopen, and the vipRequested flag from the arguments travels to both
 * the fallback route and the success handler.
 */
package com.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.MainOnekeyLoginNullBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;

import app.quick.login.QuickLoginManager;
import app.quick.login.listener.LoginTokenListener;
import app.quick.login.listener.PageOpenListener;
import app.user.contract2.LoginContract;
import app.user.contract2.LoginViewUtils;
import app.user.presenter2.LoginPresenterImpl;
import app.user.config.SdkConfig;

@Route(path = "/user/OneKeyAuthActivity")
public class OneKeyAuthActivity extends BaseActivity<LoginPresenterImpl> implements LoginContract.LoginView {

    /**
     * Inflated in getContentView; its content view is used here only to post the delayed finish
     * calls onto the main thread.
     */
    private MainOnekeyLoginNullBinding loginBinding;
    /**
     * Stays false unless the arguments carry "openVip" as true; forwarded to LoginActivity on
     * fallback and to onLoginSuccess.
     */
    private boolean vipRequested;


    /**
     * Presenter callback for a failed flash login; unlike onLoginResult it carries no result
     * message, so a fixed toast is shown before the retry.
     */
    @Override
    public void onLoginFailed() {
        ToastUtils.showShort("登录失败");
        QuickLoginManager.getInstance().closeAuthPage();
        QuickLoginManager.getInstance().release();
        // Releasing, initialising again and reopening gives the user a fresh authorization page
        // to retry from.
        QuickLoginManager.getInstance().init(SdkConfig.getAppId(getApplicationContext()), SdkConfig.getAppKey(getApplicationContext()));
        openAuthPage();


    }

    @Override
    protected View getContentView() {
        loginBinding = MainOnekeyLoginNullBinding.inflate(getLayoutInflater());
        return loginBinding.getRoot();
    }

    @Override
    protected void initPresenter() {
        presenter = new LoginPresenterImpl();
    }

    @Override
    protected void initData() {

        // Init has to run before openAuthPage; app id and key are read from SdkConfig with the
        // application context.
        QuickLoginManager.getInstance().init(SdkConfig.getAppId(getApplicationContext()), SdkConfig.getAppKey(getApplicationContext()));

        openAuthPage();

        // The observer is tied to this activity's lifecycle; only a true value switches to
        // LoginActivity, closes and releases the SDK, and finishes.
        LiveEventBus.get("otherLogin", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean otherLogin) {
                if (otherLogin) {
                    ARouter.getInstance().
                            build("/user/LoginActivity").navigation();
                    QuickLoginManager.getInstance().closeAuthPage();
                    QuickLoginManager.getInstance().release();
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // getBoolean returns false when the key is absent.
            vipRequested = arguments.getBoolean("openVip");
        }
    }

    @Override
    public void showLoadingDialog() {
        LoginViewUtils.showLoadingDialog(this);
    }

    @Override
    public void onSmsSent(Result<SendSms> result) {
        LoginViewUtils.onSmsSent(this, result);
    }

    @Override
    public void onLoginResult(Result<User> result) {
        // The SDK page is closed and released before the result is checked, so the failure branch
        // below has to initialise the SDK and open the page again.
        QuickLoginManager.getInstance().closeAuthPage();
        QuickLoginManager.getInstance().release();
        // A successful result with null data neither finishes nor reopens the page; only the toast
        // below runs.
        if (result.isSuccess()) {
            User user = result.getData();
            if (user != null) {
                LoginViewUtils.onLoginSuccess(user, vipRequested);
                this.finish();
            }
        } else {
            QuickLoginManager.getInstance().init(SdkConfig.getAppId(getApplicationContext()), SdkConfig.getAppKey(getApplicationContext()));
            openAuthPage();
        }
        // 展示结果信息
        ToastUtils.showShort(result.getMessage());
    }



    private void openAuthPage() {
        QuickLoginManager.getInstance().openAuthPage(false, new PageOpenListener() {
            @Override
            public void onResult(int code, String result) {
                // Only code 1000 counts as the page opening; any other code releases the SDK and
                // falls back to LoginActivity with the openVip flag.
                if (1000 == code) {
                    LogUtils.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    LogUtils.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    QuickLoginManager.getInstance().closeAuthPage();
                    QuickLoginManager.getInstance().release();
                    ARouter.getInstance()
                            .build("/user/LoginActivity")
                            .withBoolean("openVip", vipRequested)
                            .navigation();

                    // The finish is delayed by 200 ms and posted on the content view, so the
                    // navigation started above is underway before this activity goes.
                    loginBinding.contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200L);
                }
            }
        }, new LoginTokenListener() {
            @Override
            public void onResult(int code, String result) {
                // Code 1011 ends the flow without logging in; code 1000 carries a JSON result;
                // every other code falls back to LoginActivity.
                if (1011 == code) {
                    LogUtils.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    // 用户取消授权关闭页面
                    loginBinding.contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openCameraIfAbsent();
                            finish();
                        }
                    }, 200L);
                } else if (1000 == code) {
                    // 结果中含有 token，不写入日志
                    LogUtils.e("VVV", "用户点击登录获取token成功： _code==" + code);
                    // The token is read from the "token" key of the JSON result string.
                    String token = JsonUtils.getString(result, "token");

                    LogUtils.e("token->" + (StringUtils.isEmpty(token) ? "empty" : "received"));

                    // An empty token is handled like a cancel: the SDK is closed and released at
                    // once, while the finish waits for the 200 ms post.
                    if (StringUtils.isEmpty(token)) {
                        loginBinding.contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openCameraIfAbsent();
                                finish();
                            }
                        }, 200L);



                        QuickLoginManager.getInstance().closeAuthPage();
                        QuickLoginManager.getInstance().release();
                    } else {
                        // The SDK page stays open here; the presenter's answer arrives later at
                        // onLoginResult or onLoginFailed, which close it.
                        presenter.flashLogin(token);
                    }
                } else {
                    LogUtils.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    ARouter.getInstance()
                            .build("/user/LoginActivity")
                            .withBoolean("openVip", vipRequested)
                            .navigation();
                    loginBinding.contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200L);

                    // The SDK is closed and released right away, ahead of the delayed finish
                    // posted above.
                    QuickLoginManager.getInstance().closeAuthPage();
                    QuickLoginManager.getInstance().release();
                }
            }
        });
    }

    /**
     * 如果当前已存在首页界面，就不用跳转首页了
     */
    private void openCameraIfAbsent() {
        // Delegates to LoginViewUtils; called just before finish on both the cancel path and the
        // empty-token path.
        LoginViewUtils.openCameraIfAbsent();
    }

}
