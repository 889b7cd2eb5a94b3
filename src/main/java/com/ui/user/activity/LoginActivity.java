/*
 * SMS-code login screen driven by LoginPresenterImpl. Button taps read the trimmed phone number,
 * and the code when logging in, and hand them to the presenter, which answers through the
 * LoginView callbacks. On success the user and the openVip flag from the launch arguments go to
 * LoginViewUtils, and the screen finishes. Errors and server messages are shown as toasts.
 */
package com.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.mier.camera.R;
import com.app.mier.camera.databinding.UserLoginActivityBinding;
import com.base.BaseActivity;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;

import app.user.contract2.LoginContract;
import app.user.contract2.LoginViewUtils;
import app.user.presenter2.LoginPresenterImpl;

/**
 * 验证码登录（一键登录不可用时）
 */
@Route(path = "/user/LoginActivity")
public class LoginActivity extends BaseActivity<LoginPresenterImpl> implements LoginContract.LoginView {

    private UserLoginActivityBinding binding;
    /**
     * Read from the "openVip" argument; stays false when that key is missing or the activity has
     * no arguments.
     */
    private boolean vipRequested;

    @Override
    protected View getContentView() {
        binding = UserLoginActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            vipRequested = arguments.getBoolean("openVip");
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new LoginPresenterImpl();
    }

    @Override
    protected void initListeners() {
        binding.btnSendCode.setOnClickListener(this);
        binding.btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is read for both buttons, so sending a code and logging in use the same
        // trimmed value; empty input goes to the presenter as is.
        String phone = binding.etPhone.getText().toString().trim();
        if (v == binding.btnSendCode) {
            presenter.sendSms(phone);
        } else if (v == binding.btnLogin) {
            presenter.login(phone, binding.etCode.getText().toString().trim());
        }
    }

    @Override
    public void onLoginResult(Result<User> result) {
        // A success result without data counts as a failure here: the screen stays open, but the
        // message is still shown.
        if (result.isSuccess() && result.getData() != null) {
            LoginViewUtils.onLoginSuccess(result.getData(), vipRequested);
            finish();
        }
        // 展示结果信息
        showToast(result.getMessage());
    }

    @Override
    public void onLoginFailed() {
        showToast(getString(R.string.login_failed));
    }

    @Override
    public void onSmsSent(Result<SendSms> result) {
        LoginViewUtils.onSmsSent(this, result);
    }

    @Override
    public void onSmsError() {
        showToast(getString(R.string.login_sms_failed));
    }

    @Override
    public void showLoadingDialog() {
        LoginViewUtils.showLoadingDialog(this);
    }
}
