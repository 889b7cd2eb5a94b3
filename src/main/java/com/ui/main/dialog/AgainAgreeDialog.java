/*
 * Non-cancelable confirmation dialog with two buttons: back only dismisses it, while exit closes
 * every activity through ActivityUtils.
 */
package com.ui.main.dialog;

import android.view.View;

import com.app.mier.camera.databinding.MainAgainAgreeDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * 不同意协议后的再次确认：返回查看协议，或退出应用
 */
public class AgainAgreeDialog extends BaseDialog {
    private MainAgainAgreeDialogBinding binding;

    public static AgainAgreeDialog newInstance() {
        return new AgainAgreeDialog();
    }

    @Override
    protected View getContentView() {
        binding = MainAgainAgreeDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initView() {
        // Back presses and outside taps cannot close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
    }

    @Override
    protected void initListeners() {
        binding.back.setOnClickListener(v -> dismiss());
        // Finishing all activities ends the app's screens, not just this dialog's host.
        binding.exit.setOnClickListener(v -> ActivityUtils.finishAllActivities());
    }
}
