/*
 * First-run guide that closes only through its done button, since back is refused. The button
 * saves guide state 1 through UserManager, dismisses, then calls the listener. There is no
 * factory; instances are created directly.
 */
package com.ui.camera.dialog;

import android.view.View;

import com.app.mier.camera.databinding.CameraFirstGuideDialogBinding;
import com.base.BaseDialog;

import app.core.base.util.user.UserManager;

/**
 * 新手向导：看完后记录已显示，再回调监听
 */
public class FirstGuideDialog extends BaseDialog {

    private CameraFirstGuideDialogBinding binding;
    private GuideListener listener;

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public interface GuideListener {
        void onGuideDone();
    }

    @Override
    protected View getContentView() {
        binding = CameraFirstGuideDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected boolean isBackCancelable() {
        // 必须点击完成
        return false;
    }

    @Override
    protected void initListeners() {
        binding.btnGuideDone.setOnClickListener(v -> {
            // Saved before dismissing, so the state is kept even when no listener is set.
            UserManager.getInstance().setGuideState(1);
            dismiss();
            if (listener != null) listener.onGuideDone();
        });
    }
}
