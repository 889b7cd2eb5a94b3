/*
 * Shows the coins for a share. It reads "shareGold" from the arguments, using 0 when there are
 * none, and formats it into the string resource goldText returns. Subclasses override goldText to
 * change the wording. OK only dismisses.
 */
package com.ui.camera.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.ShareSuccessDialogBinding;
import com.base.BaseDialog;

/**
 * 分享成功(已登录)：显示本次分享获得的金币，金币数由参数"shareGold"传入
 */
public class ShareSuccessAlreadyLoginDialog extends BaseDialog {
    private ShareSuccessDialogBinding binding;

    @Override
    protected View getContentView() {
        binding = ShareSuccessDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        int shareGold = bundle == null ? 0 : bundle.getInt("shareGold");
        binding.tvGold.setText(getString(goldText(), shareGold));
    }

    /**
     * Override point; the resource must accept one integer argument.
     */
    protected int goldText() {
        return R.string.share_gold_got;
    }

    @Override
    protected void initListeners() {
        binding.btnOk.setOnClickListener(v -> dismiss());
    }
}
