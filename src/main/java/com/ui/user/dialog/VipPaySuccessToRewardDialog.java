/*
 * Success dialog that reads a Serializable PopInfo from the "popInfo" argument and shows its title
 * and description; its only button dismisses.
 */
package com.ui.user.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.databinding.UserVipPaySuccessToRewardDialogBinding;
import com.base.BaseDialog;
import com.ui.user.bean.Vip;

/**
 * 弯道会员开通成功，显示服务端给的 popInfo
 */
public class VipPaySuccessToRewardDialog extends BaseDialog {
    private UserVipPaySuccessToRewardDialogBinding binding;
    private Vip.PopInfo popInfo;

    public static VipPaySuccessToRewardDialog newInstance(Bundle bundle) {
        VipPaySuccessToRewardDialog dialog = new VipPaySuccessToRewardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View getContentView() {
        binding = UserVipPaySuccessToRewardDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // The cast expects a Vip.PopInfo; a missing key gives null.
            popInfo = (Vip.PopInfo) bundle.getSerializable("popInfo");
        }
    }

    @Override
    protected void initView() {
        // With no PopInfo, the title and content keep their layout text.
        if (popInfo != null) {
            binding.tvTitle.setText(popInfo.getTitle());
            binding.tvContent.setText(popInfo.getDesc());
        }
    }

    @Override
    protected void initListeners() {
        binding.btnOk.setOnClickListener(v -> dismiss());
    }
}
