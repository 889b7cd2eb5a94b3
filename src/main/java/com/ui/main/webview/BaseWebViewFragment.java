/*
 * Hosts a page in a Tencent web view inside a fragment, with an app_js bridge, an optional Sonic
 * session and link routing for tel, WeChat pay and tenpay links and other hosts. handleArguments
 * supplies the url. initData always appends the user id and common parameters, then opens the
 * Sonic session, configures the web view and starts the load; a later login event rewrites userId
 * and reloads the page. A host screen can register a WebViewListener for page-finished and title
 * events and can reach the web view through getWebView. onDestroy releases the web view, the
 * session, its client and any alert dialog.
 */
package com.ui.main.webview;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Observer;

import com.app.mier.camera.databinding.MainFragmentWebBinding;
import com.base.BaseFragment;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.ui.user.bean.EventBusLoginBean;
import com.ui.main.webview.js.JsBridge;
import com.ui.main.webview.sonic.SonicRuntimeImpl;
import com.ui.main.webview.sonic.SonicSessionClientImpl;

import app.common.CommonParams;
import app.common.UrlParamUtils;
import app.core.base.util.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewFragment extends BaseFragment {

    private MainFragmentWebBinding binding;
    protected String url;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicClient = null;

    @Override
    public void initListeners() {
    }

    /**
     * These are optional callbacks for the host screen: onPageFinished comes from
     * FragmentWebClient and onTitleReceived from FragmentChromeClient. With no listener set, both
     * events are dropped.
     */
    public interface WebViewListener {
        void onPageFinished(WebView webView, String url);

        void onTitleReceived(String title);
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onDestroy() {
        // clear the page before releasing the web view
        if (binding.webView != null) {
            // The web view is torn down first; the Sonic session and client follow and are set to
            // null so that later guarded calls skip them.
            binding.webView.stopLoading();
            binding.webView.loadUrl("");
            binding.webView.reload();
            binding.webView.getSettings().setBuiltInZoomControls(true);
            binding.webView.setVisibility(View.GONE);
            if (binding.webView != null) {
                binding.webView.destroy();
            }
        }

        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (sonicClient != null) {
            sonicClient.destroy();
            sonicClient = null;
        }
        // A page alert may still be showing, so it is dismissed before super.onDestroy.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected View createContentView() {
        // initData, both clients and getWebView all use this binding, so they depend on this
        // method having run.
        binding = MainFragmentWebBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initData() {
        LogUtils.e("url---->" + url);
        // An empty or null url shows a blank page and skips the Sonic session, the clients and the
        // login observer.
        if (StringUtils.isEmpty(url)) {
            binding.webView.loadUrl("about:blank");
            return;
        }
        // Parameters are appended unconditionally. Example: "p" with user id "7" gives
        // "p?userId=7" followed by the common parameters, while "p?a=1" gives "p?a=1&userId=7"
        // followed by them.
        if (url.contains("?")) {
            url = url + "&userId=" + UserManager.getInstance().getUserId()
                    + UrlParamUtils.toQueryString(CommonParams.commonParams());
        } else {
            url = url + "?userId=" + UserManager.getInstance().getUserId()
                    + UrlParamUtils.toQueryString(CommonParams.commonParams());
        }

        LogUtils.e(url);
        // getActivity() must be non-null here, so this code runs only while the fragment is
        // attached.
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine is created once per process from the application context and then reused.
            SonicEngine.createInstance(new SonicRuntimeImpl(Utils.getApp().getApplicationContext()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        // create sonic session and run sonic flow
        sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
        // When createSession returns null, no client is bound and the web view loads the url
        // directly further down.
        if (null != sonicSession) {
            sonicSession.bindClient(sonicClient = new SonicSessionClientImpl());
        } else {
            LogUtils.e("create sonic session fail!");
        }
        binding.webView.setWebViewClient(new FragmentWebClient());
        WebSettings ws = binding.webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // The bridge is built with the host activity and exposed to page scripts as app_js.
        binding.webView.addJavascriptInterface(new JsBridge(getActivity(), binding.webView), "app_js");
        ws.setAllowContentAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setSavePassword(false);

        ws.setSaveFormData(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        binding.webView.setWebChromeClient(new FragmentChromeClient());
        // With a Sonic client, clientReady lets the session drive the load; otherwise the web view
        // fetches url itself.
        if (sonicClient != null) {
            sonicClient.bindWebView(binding.webView);
            sonicClient.clientReady();
        } else  // default mode
        {
            binding.webView.loadUrl(url);
        }
        // The observer uses this fragment as its lifecycle owner. On a successful login, an
        // existing userId value is replaced with its "?" or "&" kept, or one is appended, and the
        // page reloads; with an empty user id the url is kept but still reloaded. Example:
        // "p?a=1&userId=3" with id "8" becomes "p?a=1&userId=8".
        LiveEventBus.get("logInSuccess", EventBusLoginBean.class).observe(this, new Observer<EventBusLoginBean>() {
            @Override
            public void onChanged(EventBusLoginBean eventBusLoginBean) {
                if (eventBusLoginBean.isLoginSuccess) {
                    if (!StringUtils.isEmpty(UserManager.getInstance().getUserId())) {
                        if (url.matches(".*[?&]userId=.*")) {
                            url = url.replaceFirst("([?&])userId=[^&]*", "$1userId=" + UserManager.getInstance().getUserId());
                        } else if (url.contains("?")) {
                            url = url + "&userId=" + UserManager.getInstance().getUserId();
                        } else {
                            url = url + "?userId=" + UserManager.getInstance().getUserId();
                        }
                    }
                    LogUtils.e("onChanged---->" + url);
                    if (sonicClient != null) {
                        sonicClient.bindWebView(binding.webView);
                        sonicClient.loadUrl(url, null);
                    } else  // default mode
                    {
                        binding.webView.loadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Returns the binding's web view, which exists only after createContentView has run.
     */
    public WebView getWebView() {
        return binding.webView;
    }

    /**
     * May be called at any time; only events that arrive after the call are forwarded.
     */
    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }


    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            url = arguments.getString("url");
        }
    }

    private AlertDialog alertDialog;
    private WebViewListener listener;

    private class FragmentChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            // The dialog is kept in the field so onDestroy can dismiss it. The JavaScript result
            // is confirmed at once, so the page does not wait for the button, and returning true
            // suppresses the web view's own alert.
            alertDialog = builder.create();
            if (alertDialog != null && !alertDialog.isShowing())
                alertDialog.show();
            result.confirm();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and otherwise shows the current value, reappearing for each new
            // load.
            if (newProgress == 100) {
                if (binding.progressBar != null)
                    binding.progressBar.setVisibility(View.GONE);
            } else {
                if (binding.progressBar != null) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // The title goes only to the listener; without one, it is ignored.
            if (listener != null)
                listener.onTitleReceived(title);
        }

    }

    private class FragmentWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The listener hears that the page finished before the Sonic session client does.
            if (listener != null)
                listener.onPageFinished(webView, url);
            if (sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Both overloads end in the url-based one, so every resource request is offered to the
            // Sonic session.
            return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Order matters: tel and WeChat pay links are caught before the host test, which would
            // otherwise send them to the browser. Every branch returns true, so the web view never
            // navigates on its own, and a failed startActivity is caught and the link dropped.
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent weChatIntent = new Intent();
                    weChatIntent.setAction(Intent.ACTION_VIEW);
                    weChatIntent.setData(Uri.parse(url));
                    startActivity(weChatIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("wx.tenpay.com")) {
                Uri uri = Uri.parse(url);
                LogUtils.e("wx.tenpay.com", url);
                // The Referer header comes from the url's own Referer query parameter; when it is
                // empty, the page loads without the header.
                String referHost = uri.getQueryParameter("Referer");
                if (!StringUtils.isEmpty(referHost)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referHost);
                    webView.loadUrl(url, extraHeaders);
                    return true;
                } else
                    webView.loadUrl(url);
                return true;
            } else if (!StringUtils.equals(Uri.parse(url).getHost(), Uri.parse(BaseWebViewFragment.this.url).getHost())) {
                // A page of another site opens in the browser, away from this web view's app_js.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // The host test above compares the link with the fragment's url field; two urls
                // with no host compare equal and are loaded here in place.
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // requestResource is called again for the cast; a null result or any other type leaves
            // the request to the web view.
            if (sonicSession != null) {
                if (sonicSession.getSessionClient().requestResource(url) instanceof WebResourceResponse)
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }
            return null;
        }

    }
}
