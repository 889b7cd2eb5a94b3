/*
 * Full-width dialog shown when a payment does not complete, listing VIP equities in a three-column
 * grid. The list comes from the arguments Bundle under "item" as a serialized List of
 * EquityListBean. Retry dismisses and then calls the optional OnRetryListener; close only
 * dismisses.
 */
package com.ui.user.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.mier.camera.databinding.UserVipPayErrorDialogBinding;
import com.base.BaseDialog;
import com.ui.user.adapter.VipEquityListAdapter;
import com.ui.user.bean.Vip;

import java.util.List;

/**
 * 支付未完成：列出会员权益，可重新支付
 */
public class VipPayErrorDialog extends BaseDialog {
    private UserVipPayErrorDialogBinding binding;
    private List<Vip.EquityListBean> equityList;
    private OnRetryListener onRetryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public static VipPayErrorDialog newInstance(Bundle bundle) {
        VipPayErrorDialog dialog = new VipPayErrorDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    // 权益网格需要整行宽度
    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected View getContentView() {
        binding = UserVipPayErrorDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // Unchecked cast: the value under "item" must be a List of EquityListBean, or a
            // different type fails here with a ClassCastException. A missing key gives null.
            equityList = (List<Vip.EquityListBean>) bundle.getSerializable("item");
        }
    }

    @Override
    protected void initView() {
        VipEquityListAdapter adapter = new VipEquityListAdapter();
        // Three columns, so seven equities fill rows of 3, 3 and 1.
        binding.rvEquity.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.rvEquity.setAdapter(adapter);
        // equityList is still null if there was no bundle or no "item" key, and that null is
        // passed to setNewData as is.
        adapter.setNewData(equityList);
    }

    @Override
    protected void initListeners() {
        binding.btnRetry.setOnClickListener(v -> {
            dismiss();
            if (onRetryListener != null) onRetryListener.onRetry();
        });
        binding.btnClose.setOnClickListener(v -> dismiss());
    }
}
