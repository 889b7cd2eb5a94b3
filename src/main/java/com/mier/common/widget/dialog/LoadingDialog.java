/*
 * Loading dialog whose spinner visibility is fixed when it is created. newInstance stores the flag
 * in the arguments Bundle, and onCreateView reads it back to show or hide pbLoading.
 */
package com.mier.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.mier.camera.R;

/**
 * 加载框
 */
public class LoadingDialog extends DialogFragment {
    private static final String KEY_ANIM = "isCanAnim";

    /**
     * @param isCanAnim 是否显示转圈动画
     */
    public static LoadingDialog newInstance(boolean isCanAnim) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ANIM, isCanAnim);
        // Kept in arguments rather than a field so the flag survives the fragment being recreated.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        // requireArguments throws if the dialog was built without newInstance.
        view.findViewById(R.id.pbLoading).setVisibility(requireArguments().getBoolean(KEY_ANIM) ? View.VISIBLE : View.GONE);
        return view;
    }
}
