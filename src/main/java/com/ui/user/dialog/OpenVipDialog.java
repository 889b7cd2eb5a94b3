/*
 * Dialog with three choices: open VIP, watch a reward video, or close. The action and popupSite
 * given to newInstance travel in the arguments Bundle. Opening VIP routes to the one-key login
 * screen when no token is stored, and otherwise to the VIP screen with popupSite as its type;
 * watching calls back with the saved action. Every button dismisses first.
 */
package com.ui.user.dialog;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.UserOpenVipDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.StringUtils;

import app.core.base.util.user.UserManager;

/**
 * 开通会员弹窗：开通会员，或看激励视频临时使用(回调action)
 */
public class OpenVipDialog extends BaseDialog {

    private UserOpenVipDialogBinding binding;
    private OnRewardListener listener;
    private String action;
    /**
     * 0 when the arguments have no popupSite.
     */
    private int popupSite;

    /**
     * @param action    广告时间的保存key，看视频时原样回调
     * @param popupSite 弹窗位置，开通会员下单时作为type(site)
     */
    public static OpenVipDialog newInstance(String action, int popupSite) {
        OpenVipDialog dialog = new OpenVipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putInt("popupSite", popupSite);
        dialog.setArguments(bundle);
        return dialog;
    }

    public OpenVipDialog setListener(OnRewardListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnRewardListener {
        void onReward(String action);
    }

    @Override
    protected View getContentView() {
        binding = UserOpenVipDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            action = bundle.getString("action");
            popupSite = bundle.getInt("popupSite");
        }
    }

    @Override
    protected void initListeners() {
        binding.btnOpenVip.setOnClickListener(v -> {
            dismiss();
            // 未登录先登录，登录后再开通
            if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                // Sets the same openVip key that LoginActivity reads into vipRequested and passes
                // on after a successful login.
                ARouter.getInstance().build("/user/OneKeyAuthActivity").withBoolean("openVip", true).navigation();
            } else {
                ARouter.getInstance().build("/user/OpenVipActivity").withInt("type", popupSite).navigation();
            }
        });
        binding.btnWatchVideo.setOnClickListener(v -> {
            dismiss();
            // With no listener, watching a video only closes the dialog.
            if (listener != null) listener.onReward(action);
        });
        binding.btnVipClose.setOnClickListener(v -> dismiss());
    }
}
