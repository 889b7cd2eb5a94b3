package com.ui.main.activity;

import com.ui.main.webview.BaseWebViewActivity;

/**
 * 用户协议、隐私政策页面，网址由 url 传入
 */
public class ProtocolActivity extends BaseWebViewActivity {
}
