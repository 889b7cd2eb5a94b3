/*
 * Shows the coins earned on registration and a button offering more for watching a video. The
 * amounts come from the "registerGold" and "registerGoldVideo" arguments and are formatted into
 * string resources. The video button passes its id to the listener and leaves the dialog open;
 * close only dismisses.
 */
package com.ui.camera.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraRegisterSuccessDialogBinding;
import com.base.BaseDialog;

import app.module.user.listener.DialogClickListener;

/**
 * 注册成功：显示注册所得金币，看视频可再领金币(点击的按钮id交给监听)
 */
public class RegisterSuccessDialog extends BaseDialog {

    private CameraRegisterSuccessDialogBinding binding;
    private DialogClickListener listener;

    public static RegisterSuccessDialog newInstance(Bundle bundle) {
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        binding = CameraRegisterSuccessDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        int gold = 0;
        int goldVideo = 0;
        // With no arguments both amounts stay 0; getInt also returns 0 for a missing key.
        if (bundle != null) {
            gold = bundle.getInt("registerGold");
            goldVideo = bundle.getInt("registerGoldVideo");
        }
        // For example, registerGold 50 is formatted into register_gold as 50.
        binding.tvRegisterGold.setText(getString(R.string.register_gold, gold));
        binding.btnRegisterVideo.setText(getString(R.string.register_gold_video, goldVideo));
    }

    @Override
    protected void initListeners() {
        binding.btnRegisterVideo.setOnClickListener(v -> {
            if (listener != null) listener.onButtonClick(v.getId());
        });
        binding.btnRegisterClose.setOnClickListener(v -> dismiss());
    }
}
