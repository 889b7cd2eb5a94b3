/*
 * Starts the ad SDK with a fixed app id and the app's name, and hands out its manager only once
 * the SDK reports that initialization succeeded.
 */
package app.ads;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK初始化
 */
public class AdSdkInitializer {
    private static final String APP_ID = "pangle-app-id";

    public static void init(Context context, TTAdSdk.InitCallback callback) {
        // The outcome arrives through callback; until success, getAdManager returns null.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(APP_ID).appName(AppUtils.getAppName()).build(), callback);
    }

    /**
     * 初始化成功前为null
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.isInitSuccess() ? TTAdSdk.getAdManager() : null;
    }
}
