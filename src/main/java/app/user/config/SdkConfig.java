/*
 * Reads the one-click login SDK's app id and app key from string resources through the given
 * context.
 */
package app.user.config;

import android.content.Context;

import com.app.mier.camera.R;

/**
 * 一键登录 SDK 的 appId / appKey（res/values/strings_user.xml）
 */
public class SdkConfig {

    public static String getAppId(Context context) {
        return context.getString(R.string.quick_login_app_id);
    }

    public static String getAppKey(Context context) {
        return context.getString(R.string.quick_login_app_key);
    }
}
