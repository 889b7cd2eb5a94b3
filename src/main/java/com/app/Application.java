package com.app;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

/**
 * The app's Application: starts what every screen needs (utilcode's Utils, ARouter). The SDKs that need the
 * user's consent are started later by SdkInitializer.
 */
public class Application extends android.app.Application {

    /** An APK download is pending: the camera screen resumes the download tasks and clears it. */
    public static boolean pendingDownload;

    @Override
    public void onCreate() {
        // Runs before any screen starts, so the utilcode helpers used across the app, such as
        // SPUtils and ToastUtils, already have the application context.
        super.onCreate();
        Utils.init(this);
        ARouter.init(this);
    }
}
