/*
 * Bottom sheet that lists CameraConfig.skinList in a four-column grid, each cell showing a
 * thumbnail and label. A tap reports only the position to the listener. The dialog neither closes
 * itself nor saves the choice, so the caller maps the index back into skinList and dismisses.
 * initView depends on the binding that getContentView creates.
 */
package com.ui.camera.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraSkinDialogBinding;
import com.base.BaseDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ui.camera.bean.CameraSkin;

import app.camera.common.CameraConfig;

/**
 * 瞄准镜皮肤选择：显示CameraConfig.skinList的缩略图，点击时回调下标，由Activity关闭弹窗
 */
public class CameraSkinDialog extends BaseDialog {

    private CameraSkinDialogBinding binding;
    private OnSkinSelectListener listener;

    public static CameraSkinDialog newInstance() {
        return new CameraSkinDialog();
    }

    public void setListener(OnSkinSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSkinSelectListener {
        void onSkinSelected(int index);
    }

    @Override
    protected View getContentView() {
        binding = CameraSkinDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initView() {
        binding.rvSkin.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is built directly over skinList, so a clicked position is also that skin's
        // index in the list.
        BaseQuickAdapter<CameraSkin, BaseViewHolder> adapter = new BaseQuickAdapter<CameraSkin, BaseViewHolder>(R.layout.camera_skin_item, CameraConfig.skinList) {
            @Override
            protected void convert(BaseViewHolder holder, CameraSkin item) {
                holder.setImageResource(R.id.iv_skin, item.getSkinThumbnail());
                holder.setText(R.id.tv_skin_name, item.getDec());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // With no listener set, taps are ignored.
            if (listener != null) listener.onSkinSelected(position);
        });
        binding.rvSkin.setAdapter(adapter);
    }

    @Override
    protected int getDialogWidth() {
        // Spans the full screen width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 底部弹出
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);
    }
}
