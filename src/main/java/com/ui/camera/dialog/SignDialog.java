/*
 * Daily sign-in with two buttons. The video option shows the "gold" argument formatted into
 * sign_video. Both buttons pass their id to the listener through one handler. The dialog doesn't
 * dismiss itself, so the caller closes it after acting on the id.
 */
package com.ui.camera.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraSignDialogBinding;
import com.base.BaseDialog;

import app.module.user.listener.DialogClickListener;

/**
 * 每日签到：看视频签到(显示金币)或直接签到，点击的按钮id交给监听
 */
public class SignDialog extends BaseDialog {

    private CameraSignDialogBinding binding;
    private DialogClickListener listener;

    public static SignDialog newInstance(Bundle bundle) {
        SignDialog dialog = new SignDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        binding = CameraSignDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Missing arguments or a missing key show 0.
        int gold = bundle == null ? 0 : bundle.getInt("gold");
        binding.btnSignSenior.setText(getString(R.string.sign_video, gold));
    }

    @Override
    protected void initListeners() {
        View.OnClickListener click = v -> {
            if (listener != null) listener.onButtonClick(v.getId());
        };
        binding.btnSignSenior.setOnClickListener(click);
        binding.btnSign.setOnClickListener(click);
    }
}
