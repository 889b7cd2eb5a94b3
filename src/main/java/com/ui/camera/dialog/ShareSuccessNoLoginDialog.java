/*
 * Same dialog with the login-prompt wording; only the text resource differs.
 */
package com.ui.camera.dialog;

import com.app.mier.camera.R;

/**
 * 分享成功(未登录)：提示登录后分享可获得的金币，金币数由参数"shareGold"传入
 */
public class ShareSuccessNoLoginDialog extends ShareSuccessAlreadyLoginDialog {

    @Override
    protected int goldText() {
        return R.string.share_gold_login;
    }
}
