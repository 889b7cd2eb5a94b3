/*
 * Collects the phone's height above the ground and hands it on as text. Confirm trims the entry
 * and checks it against a digits-with-optional-decimal pattern. On a mismatch it shows a toast and
 * stays open; otherwise it dismisses and passes the string to the listener. Cancel only dismisses.
 */
package com.ui.camera.dialog;

import android.view.View;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraDistanceDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 测距：输入手机离地高度（米）。Only a number is handed on, so an empty entry is refused and the
 * dialog stays open.
 */
public class DistanceDialog extends BaseDialog {

    private CameraDistanceDialogBinding binding;
    private HeightConfirmListener heightConfirmListener;

    public interface HeightConfirmListener {
        void onConfirm(String height);
    }

    public static DistanceDialog newInstance() {
        return new DistanceDialog();
    }

    public void setHeightConfirmListener(HeightConfirmListener heightConfirmListener) {
        this.heightConfirmListener = heightConfirmListener;
    }

    @Override
    protected View getContentView() {
        binding = CameraDistanceDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initListeners() {
        binding.cancelButton.setOnClickListener(v -> dismiss());
        binding.confirmButton.setOnClickListener(v -> {
            String height = binding.heightEdit.getText().toString().trim();
            // 只接受数字，如 2 或 1.5
            if (!height.matches("\\d+(\\.\\d+)?")) {
                ToastUtils.showShort(R.string.distance_height_empty);
                return;
            }
            // Dismissed before the callback; the listener gets the same trimmed string that passed
            // the check.
            dismiss();
            if (heightConfirmListener != null) {
                heightConfirmListener.onConfirm(height);
            }
        });
    }
}
