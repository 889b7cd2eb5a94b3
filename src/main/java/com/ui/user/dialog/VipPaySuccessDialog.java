/*
 * Success dialog that fills the vip_pay_success_content string with the "vipTime" argument; its
 * only button dismisses.
 */
package com.ui.user.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.UserVipPaySuccessDialogBinding;
import com.base.BaseDialog;

/**
 * 会员开通成功，显示开通的套餐（vipTime）
 */
public class VipPaySuccessDialog extends BaseDialog {
    private UserVipPaySuccessDialogBinding binding;
    private String vipTime;

    public static VipPaySuccessDialog newInstance(Bundle bundle) {
        VipPaySuccessDialog dialog = new VipPaySuccessDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View getContentView() {
        binding = UserVipPaySuccessDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // Null when the key is missing.
            vipTime = bundle.getString("vipTime");
        }
    }

    @Override
    protected void initView() {
        // vipTime is the single format argument of the resource string.
        binding.tvContent.setText(getString(R.string.vip_pay_success_content, vipTime));
    }

    @Override
    protected void initListeners() {
        binding.btnOk.setOnClickListener(v -> dismiss());
    }
}
