package com.ui.main.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ui.main.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.base.util.user.UserManager;

/** The in-app web page (BaseWebViewActivity, here as the agreement page that extends it). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String PAGE = "http://127.0.0.1:1/page/agreement.html";

    private android.webkit.WebView open(Intent intent) {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView webView = activity.findViewById(com.app.mier.camera.R.id.webView);
        return (android.webkit.WebView) webView.getView();
    }

    private Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("url", url);
    }

    @Test
    public void aPageGetsTheUserIdAndTheCommonParametersUnlessAddParamsIsOff() {
        UserManager.getInstance().setUserId("10001");

        assertEquals(PAGE + "?userId=10001&version=1.0.0", shadowOf(open(page(PAGE))).getLastLoadedUrl());
        assertEquals(PAGE + "?a=1&userId=10001&version=1.0.0", shadowOf(open(page(PAGE + "?a=1"))).getLastLoadedUrl());
        assertEquals(PAGE, shadowOf(open(page(PAGE).putExtra("addParams", false))).getLastLoadedUrl());
    }

    @Test
    public void aTelLinkOpensTheDialer() {
        android.webkit.WebView webView = open(page(PAGE));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
