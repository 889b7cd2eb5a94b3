/*
 * A dialog that shows a gold amount passed in its arguments, a native ad, and a button leading to
 * login or the user center. getContentView inflates the primary binding, which initView,
 * initListeners and handleArguments all write to. initView loads the "indexPop" ad into the
 * binding's ad container, and onDestroy releases that ad helper. onStart stretches the window to
 * full width. The login button closes the dialog and then routes by login state: no token leads to
 * one-key auth when login is possible, and a token leads to the user center.
 */
package com.ui.camera.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.SignNoLoginDialog1Binding;
import com.app.mier.camera.databinding.SignNoLoginDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import app.ads.NativeAdHelper;
import app.core.base.util.user.UserManager;
import app.user.auth.util.LoginHelper;
import app.common.AnalyticsEvents;

public class SignNoLoginDialog extends BaseDialog {
    /**
     * Stays 0 unless the arguments carry a "gold" int, because Bundle.getInt returns 0 for a
     * missing key.
     */
    private int goldAmount;
    private SignNoLoginDialog1Binding primaryBinding;
    private SignNoLoginDialogBinding secondaryBinding;
    /**
     * Created in showPopup and destroyed in onDestroy; the null check there covers a dialog
     * destroyed before initView ran.
     */
    private NativeAdHelper popAdHelper;


    @Override
    protected View getContentView() {
        primaryBinding = SignNoLoginDialog1Binding.inflate(getLayoutInflater());
        return primaryBinding.getRoot();
    }

    private void showPopup() {
        popAdHelper = new NativeAdHelper(NativeAdHelper.FLAG_BOTTOM, NativeAdHelper.FLAG_MIDDLE);
        // The ad is placed in adContainer inside adWrapper, using the hosting activity as its
        // context.
        popAdHelper.loadAd("indexPop", getActivity(), primaryBinding.adContainer, primaryBinding.adWrapper, View.GONE, false);
    }

    @Override
    protected void initView() {
        showPopup();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        primaryBinding.close.setOnClickListener((view) -> {
            dismiss();
        });
        primaryBinding.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone whichever branch follows, including
                // when nothing is opened.
                dismiss();
                // StringUtils.isEmpty treats both a null token and an empty token as logged out.
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    // When login is not possible, the click only closes the dialog; no event is
                    // recorded and nothing opens.
                    if (LoginHelper.canLogin(Utils.getApp())) {
                        AnalyticsEvents.recordEvent("login_sign", "登录_签到");
                        ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                    }
                } else {
                    ARouter.getInstance().build("/user/UserCenterActivity").navigation();
                }

            }
        });
    }


    @Override
    protected void handleArguments(Bundle bundle) {
        // With no bundle, goldAmount keeps its current value, which is 0 on a fresh instance, and
        // the text shows "0".
        if (bundle != null)
            goldAmount = bundle.getInt("gold");
        // The binding must already be inflated here, so getContentView has to run before
        // handleArguments.
        primaryBinding.gold.setText(String.valueOf(goldAmount));
    }


    /**
     * The bundle becomes the fragment arguments and is expected to hold the "gold" int read in
     * handleArguments.
     */
    public static SignNoLoginDialog newInstance(Bundle bundle) {
        SignNoLoginDialog dialog = new SignNoLoginDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popAdHelper != null) {
            popAdHelper.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the layout in onStart, after the dialog window exists, makes the dialog full
        // width and lets it wrap its content in height.
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // The width fills the screen while the height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
