/*
 * Non-cancelable permission explanation dialog built from a Bundle of flags. handleArguments hides
 * each permission row whose CameraConfig key is true, so only permissions still missing stay
 * listed. Cancel dismisses and then calls onCancel; confirm only calls onConfirm and leaves
 * closing to the listener.
 */
package com.ui.main.dialog;

import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.databinding.MainFirstPermissionDialogBinding;
import com.base.BaseDialog;

import app.camera.common.CameraConfig;

/**
 * 权限说明：电话状态、存储，已授予的不再列出
 */
public class FirstPermissionDialog extends BaseDialog {
    private MainFirstPermissionDialogBinding binding;
    private OnPermissionListener listener;

    public interface OnPermissionListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * The bundle carries booleans under CameraConfig.ParamKeys.phoneStateKey and writeStorageKey;
     * a missing key reads as false, so its row stays visible.
     */
    public static FirstPermissionDialog newInstance(Bundle bundle) {
        FirstPermissionDialog dialog = new FirstPermissionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(OnPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        binding = MainFirstPermissionDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // Example: phoneStateKey true and writeStorageKey false hides the phone-state row and
            // shows the storage row.
            binding.phoneState.setVisibility(bundle.getBoolean(CameraConfig.ParamKeys.phoneStateKey) ? View.GONE : View.VISIBLE);
            binding.writeStorage.setVisibility(bundle.getBoolean(CameraConfig.ParamKeys.writeStorageKey) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        setCancelable(false);
    }

    @Override
    protected void initListeners() {
        binding.cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        // Confirm does not dismiss, so the dialog stays up until the listener closes it.
        binding.confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
    }
}
