/*
 * Sends Sonic's load requests to a bound WebView. Before bindWebView runs, or after destroy clears
 * it, loadUrl does nothing; extraData is always ignored.
 */
package com.ui.main.webview.sonic;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Sonic会话的WebView端
 */
public class SonicSessionClientImpl extends SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void destroy() {
        webView = null;
    }
}
