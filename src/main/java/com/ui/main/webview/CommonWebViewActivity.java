package com.ui.main.webview;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.ui.camera.activity.CameraActivity;
import com.ui.main.activity.SplashActivity;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/main/CommonWebViewActivity")
public class CommonWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void onDestroy() {
        // unless opened from the splash ad or the camera screen is still in the stack, restart from the splash screen
        boolean fromSplashAd = getIntent() != null && "action_splash_ad".equals(getIntent().getStringExtra("action"));
        // Every close restarts from SplashActivity in a new task, except when launched with action
        // "action_splash_ad" or while CameraActivity is in the stack.
        if (!fromSplashAd && !ActivityUtils.isActivityExistsInStack(CameraActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onDestroy();
    }
}
