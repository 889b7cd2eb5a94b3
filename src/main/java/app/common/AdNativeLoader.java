package app.common;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

import app.ads.AdSdkInitializer;

public class AdNativeLoader {
    // 单例模式实例
    private static volatile AdNativeLoader instance;

    /**
     * Static, so every loader shares it; a new loader replaces it only when the manager below is
     * non-null.
     */
    private static TTAdNative adNative;

    private final Activity activity;

    // 构造函数初始化实例
    private AdNativeLoader(Activity activity) {
        this.activity = activity;
        TTAdManager ttAdManager = AdSdkInitializer.getAdManager();
        // With no ad manager, adNative keeps its earlier value, which is null before any loader
        // has created one.
        if (ttAdManager != null) {
            adNative = ttAdManager.createAdNative(activity);
        }
    }

    /**
     * 获取单例实例
     * @param activity 用于创建广告的 Activity
     */
    public static AdNativeLoader getInstance(Activity activity) {
        // Another activity gets a loader of its own, so ads are not loaded for one that is gone.
        if (instance == null || instance.activity != activity) {
            synchronized (AdNativeLoader.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new AdNativeLoader(activity);
                }
            }
        }
        return instance;
    }

    public TTAdNative getAdNative() {
        return adNative;
    }
}
