/*
 * Wraps one shared WeChat API object, registered with the app id when first requested, and sends
 * payment requests through it.
 */
package app.common;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：向微信注册App并发起支付，结果由 wxapi.WXPayEntryActivity 收到
 */
public class WxPayManager {
    // 微信开放平台的AppID（占位，发布时换成申请到的）
    public static final String APP_ID = "wechat-app-id";
    private static WxPayManager instance;
    private final IWXAPI api;

    private WxPayManager() {
        // Uses the application context so the singleton holds no activity; the final true asks the
        // SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(Utils.getApp(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void pay(PayReq req) {
        api.sendReq(req);
    }
}
