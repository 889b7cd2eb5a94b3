/*
 * Receives WeChat Pay callbacks, from a fresh launch or a reused instance. Each intent goes to the
 * shared API from WxPayManager, which calls back into onResp. Pay responses are posted on
 * LiveEventBus under payResultEvent, and the screen closes after any response.
 */
package com.app.mier.camera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.camera.common.CameraConfig;
import app.common.WxPayManager;

/**
 * 微信支付结果回调页：把结果以 "payResult" 事件发给会员页，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launching intent so later getIntent calls see the newest callback.
        setIntent(intent);
        WxPayManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; other response types still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LiveEventBus.get(CameraConfig.LoginEventKeys.payResultEvent).post(resp);
        }
        finish();
    }
}
