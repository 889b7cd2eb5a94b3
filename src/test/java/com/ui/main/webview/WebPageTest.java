/*
 * Drives the web page screen under Robolectric and checks what it hands to the platform WebView.
 * Each test opens ProtocolActivity with a url extra, or hosts BaseWebViewFragment with a url
 * argument, then unwraps the SDK WebView. It reads the URL the shadow last loaded, or the next
 * activity the application started. Link handling is tested by calling the installed
 * WebViewClient's shouldOverrideUrlLoading directly. Login is tested by changing the UserManager
 * id and posting logInSuccess on LiveEventBus. UserManager is a singleton, so each test that
 * checks the userId parameter first sets the id it expects.
 */
package com.ui.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ui.user.bean.EventBusLoginBean;

import com.ui.main.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.base.util.user.UserManager;

/** The in-app web page (BaseWebViewActivity, here as the agreement page that extends it, and BaseWebViewFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Only the URL the WebView shadow records is checked, so nothing has to answer at this host.
     */
    private static final String PAGE = "http://127.0.0.1:1/page/agreement.html";

    /**
     * Runs the activity through setup() with the given intent. getView() on the SDK WebView is
     * cast to the platform WebView so that Robolectric's shadow can read loaded URLs and the
     * WebViewClient; the cast throws if another view type comes back.
     */
    private android.webkit.WebView open(Intent intent) {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView webView = activity.findViewById(com.app.mier.camera.R.id.webView);
        return (android.webkit.WebView) webView.getView();
    }

    /**
     * Callers chain further extras, such as addParams, onto the returned intent.
     */
    private Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("url", url);
    }

    @Test
    public void aPageGetsTheUserIdAndTheCommonParametersUnlessAddParamsIsOff() {
        UserManager.getInstance().setUserId("10001");

        // With no query, userId and then version follow a "?". When the URL already has a query,
        // they follow it after "&", so the existing a=1 stays first.
        assertEquals(PAGE + "?userId=10001&version=1.0.0", shadowOf(open(page(PAGE))).getLastLoadedUrl());
        assertEquals(PAGE + "?a=1&userId=10001&version=1.0.0", shadowOf(open(page(PAGE + "?a=1"))).getLastLoadedUrl());
        // With addParams false the URL is loaded exactly as given.
        assertEquals(PAGE, shadowOf(open(page(PAGE).putExtra("addParams", false))).getLastLoadedUrl());
    }

    @Test
    public void aTelLinkOpensTheDialer() {
        android.webkit.WebView webView = open(page(PAGE));

        // Called on the client the activity installed, as the WebView would call it for a tapped
        // link. A tel: URL must start ACTION_DIAL carrying the same URI.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // With no dialer installed the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // call must neither throw nor hand the URL back to the WebView, so it returns true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
    }

    @Test
    public void aLinkOnThePagesSiteLoadsHereAndOneToAnotherSiteOpensInTheBrowser() {
        android.webkit.WebView webView = open(page(PAGE).putExtra("addParams", false));

        // Same host and port as PAGE, so the link loads in this WebView. With addParams off, the
        // loaded URL is exactly the link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/page/about.html");
        assertEquals("http://127.0.0.1:1/page/about.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/");
        // A link to another host leaves the last loaded URL as it was and starts ACTION_VIEW
        // instead.
        assertEquals("http://127.0.0.1:1/page/about.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
    }

    @Test
    public void aLoginReloadsThePageWithTheNewUserIdInPlaceOfTheOldOne() {
        UserManager.getInstance().setUserId("");
        android.webkit.WebView webView = open(page(PAGE));
        // With no user id the parameter is still added, just without a value.
        assertEquals(PAGE + "?userId=&version=1.0.0", shadowOf(webView).getLastLoadedUrl());

        logIn("10001");
        // Each login replaces the userId value instead of adding a second userId, so after two
        // logins the URL still has one.
        assertEquals(PAGE + "?userId=10001&version=1.0.0", shadowOf(webView).getLastLoadedUrl());
        logIn("10002");
        assertEquals(PAGE + "?userId=10002&version=1.0.0", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The id is set before the post so that the reload reads the new one. Idling the main looper
     * then runs whatever the post queued before the test reads the URL.
     */
    private static void logIn(String userId) {
        UserManager.getInstance().setUserId(userId);
        LiveEventBus.get("logInSuccess", EventBusLoginBean.class).post(new EventBusLoginBean(true, false, false, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFragmentsPageTakesTheLoginKeepsOtherSitesOutAndSurvivesAMissingPaymentApp() {
        UserManager.getInstance().setUserId("");
        // The fragment takes its url from arguments instead of an intent. commitNow attaches it at
        // once, so its view and WebView exist before the login event arrives.
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putString("url", PAGE);
        fragment.setArguments(arguments);
        androidx.fragment.app.FragmentActivity host = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        android.webkit.WebView webView = (android.webkit.WebView) fragment.getWebView().getView();

        logIn("10001");
        // The fragment reloads on login the same way the activity does.
        assertEquals(PAGE + "?userId=10001&version=1.0.0", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/");
        // A link to another host keeps the loaded URL, with its parameters, and goes to an outside
        // activity.
        assertEquals(PAGE + "?userId=10001&version=1.0.0", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://example.com/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A payment-scheme URL that no installed app can take must still be consumed without
        // throwing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
    }
}
