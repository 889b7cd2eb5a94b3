/*
 * Holds the activity and WebView passed in at construction; it declares no methods of its own.
 */
package com.ui.main.webview.js;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页中的 app_js 对象
 */
public class JsBridge {
    private final Activity activity;
    private final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
