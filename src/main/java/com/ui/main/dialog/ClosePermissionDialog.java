/*
 * Non-cancelable dialog that passes the user's choice to an optional OnCloseListener set before it
 * is shown. Exit leaves the dialog open and only calls onExit, while back dismisses first and then
 * calls onBack.
 */
package com.ui.main.dialog;

import android.view.View;

import com.app.mier.camera.databinding.MainClosePermissionDialogBinding;
import com.base.BaseDialog;

/**
 * 拒绝权限后的确认：退出应用，或返回权限说明
 */
public class ClosePermissionDialog extends BaseDialog {
    private MainClosePermissionDialogBinding binding;
    /**
     * Null until setListener is called; with no listener, exit does nothing and back only
     * dismisses.
     */
    private OnCloseListener listener;

    public interface OnCloseListener {
        void onExit();

        void onBack();
    }

    public static ClosePermissionDialog newInstance() {
        return new ClosePermissionDialog();
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        binding = MainClosePermissionDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initView() {
        setCancelable(false);
    }

    @Override
    protected void initListeners() {
        binding.exit.setOnClickListener(v -> {
            if (listener != null) listener.onExit();
        });
        binding.back.setOnClickListener(v -> {
            // Dismiss runs before onBack, so the listener is called with this dialog already
            // closing.
            dismiss();
            if (listener != null) listener.onBack();
        });
    }
}
