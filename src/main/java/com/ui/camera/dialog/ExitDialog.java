/*
 * Exit confirmation whose two buttons share one click handler that passes the tapped view's id to
 * a DialogClickListener. The caller decides by id whether to quit, and neither button dismisses
 * the dialog here.
 */
package com.ui.camera.dialog;

import android.view.View;

import com.app.mier.camera.databinding.CameraExitDialogBinding;
import com.base.BaseDialog;

import app.module.user.listener.DialogClickListener;

/**
 * 退出程序确认，点击的按钮id交给监听
 */
public class ExitDialog extends BaseDialog {

    private CameraExitDialogBinding binding;
    private DialogClickListener listener;

    public static ExitDialog newInstance() {
        return new ExitDialog();
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        binding = CameraExitDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initListeners() {
        View.OnClickListener click = v -> {
            // With no listener set, the tap does nothing.
            if (listener != null) listener.onButtonClick(v.getId());
        };
        binding.btnExitAppConfirm.setOnClickListener(click);
        binding.btnExitAppCancel.setOnClickListener(click);
    }
}
