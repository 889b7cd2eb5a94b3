package com.ui.camera.dialog;

import android.view.View;

import com.app.mier.camera.databinding.CameraDistanceCourseDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.SPUtils;

/**
 * 测距教程。Once shown it records "isFirstDistanceCourse", so the screen opens it by itself only on
 * first use; the course button still opens it.
 */
public class DistanceCourseDialog extends BaseDialog {

    private CameraDistanceCourseDialogBinding binding;

    public static DistanceCourseDialog newInstance() {
        return new DistanceCourseDialog();
    }

    @Override
    protected View getContentView() {
        binding = CameraDistanceCourseDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initListeners() {
        binding.closeButton.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        // Recorded when the dialog sets up its data, not on close, so a tutorial closed at once
        // still counts as seen.
        SPUtils.getInstance().put("isFirstDistanceCourse", false);
    }
}
