/*
 * Gate screen that takes the user through the agreement and the camera permission before leaving
 * for the next screen. initData checks a shared preference flag. On first run the agreement dialog
 * is shown, and its agree callback clears the flag and then requests camera access; later runs
 * request at once. A grant routes to the VIP or login flow when the openVip extra is set,
 * otherwise to the camera, and then finishes. A denial reveals a retry button, which opens the
 * app's settings once the denial is permanent; coming back through onRestart proceeds if the
 * camera is now granted.
 */
package com.ui.main.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.CameraRequestActivityBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ui.camera.dialog.AgreeDialog;

import app.common.AnalyticsEvents;
import app.core.base.util.user.UserManager;

import java.util.List;

/**
 * 引导页
 */
public class RequestActivity extends BaseActivity {
    /**
     * Read from the openVip extra; it stays false when no extras are passed.
     */
    private boolean openVip;

    private AgreeDialog agreeDialog = AgreeDialog.newInstance();

    @Override
    protected void setLandscape(boolean isOpenLandscape) {
        super.setLandscape(false);
    }

    @Override
    protected void handleArguments(Bundle extras) {
        if (extras != null) {
            openVip = extras.getBoolean("openVip");
        }
    }

    @Override
    protected void initPresenter() {
    }

    private CameraRequestActivityBinding binding;

    // 权限是否不再提示
    private boolean permissionDeniedForever;

    @Override
    protected View getContentView() {
        binding = CameraRequestActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers a return from the app settings screen: if camera access was granted there,
        // continue without another request.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            navigateNext();
        }
    }

    private void navigateNext() {
        // Without a login token the user is sent to sign in first, carrying openVip along; with
        // one, straight to the VIP page.
        if (openVip) {
            if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                ARouter.getInstance()
                        .build("/user/OneKeyAuthActivity")
                        .withBoolean("openVip", openVip)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/user/OpenVipActivity")
                        .withBoolean("openVip", openVip)
                        .navigation();
            }
        } else {
            ARouter.getInstance()
                    .build("/camera/CameraActivity")
                    .navigation();
        }

        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void initData() {
        checkAgreement();
    }

    private void checkAgreement() {
        // The flag defaults to true and is set false only once the agreement is accepted;
        // SplashActivity reads the same key.
        boolean isFirstShowAgreement = SPUtils.getInstance().getBoolean("isFirstShowAgreement", true);
        if (isFirstShowAgreement) {
            agreeDialog.showDialog(getSupportFragmentManager());
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // The rationale hook always continues the request, so no explanation step is shown before
        // the system prompt.
        PermissionUtils.permission(PermissionConstants.CAMERA).rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        navigateNext();
                        LogUtils.e("camera", "permissionsGranted->" + permissionsGranted.size());
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.e("camera", "permissionsDeniedForever->" + permissionsDeniedForever.size());
                        LogUtils.e("camera", "permissionsDenied->" + permissionsDenied.size());
                        // A permanent denial takes priority: the flag makes the button open
                        // settings, since the system prompt would no longer appear.
                        if (CollectionUtils.isNotEmpty(permissionsDeniedForever)) {
                            permissionDeniedForever = true;
                            binding.permissionButton.setVisibility(View.VISIBLE);
                        } else {
                            if (CollectionUtils.isNotEmpty(permissionsDenied)) {
                                binding.permissionButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .request();
    }

    @Override
    protected void initListeners() {
        // agree
        agreeDialog.setListener(() -> {
            // Acceptance is saved before requesting, so the dialog is skipped on later launches.
            SPUtils.getInstance().put("isFirstShowAgreement", false);
            requestPermissions();
        });

        // 始终拒绝时进入应用详情设置界面
        binding.permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the denial is not permanent, a tap reruns checkAgreement, which requests
                // again because the flag is already cleared by then.
                if (permissionDeniedForever) {
                    PermissionUtils.launchAppDetailsSettings();
                } else {
                    checkAgreement();
                }
            }
        });

        binding.userCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.recordEvent("person_button", "首页_个人中心");
                // An empty token means no signed-in user, so the login screen opens instead of the
                // user center.
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                } else {
                    ARouter.getInstance().build("/user/UserCenterActivity").navigation();
                }
            }
        });
    }
}
