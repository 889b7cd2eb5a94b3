/*
 * Initializes the ad SDK with the application context; success needs no action and failure is only
 * logged, so AdSdkInitializer.getAdManager keeps returning null.
 */
package app.common;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.AdSdkInitializer;

/**
 * 用户同意协议后才初始化的SDK
 */
public class SdkInitializer {
    public static void initAll() {
        AdSdkInitializer.init(Utils.getApp(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
                LogUtils.e("ad sdk init fail: " + code + " " + msg);
            }
        });
    }
}
