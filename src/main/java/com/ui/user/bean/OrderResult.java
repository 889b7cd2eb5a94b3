/*
 * Read-only order response with the user's gold, the WeChat pay fields and the order number. It
 * has only getters; nothing here sets the fields.
 */
package com.ui.user.bean;

/**
 * 预订单（vip/order）：微信支付参数、订单号，以及用户当前金币（金币兑换时用）。
 */
public class OrderResult {
    private int userGold;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is kept as a String, so it is passed on as text, not as a number.
     */
    private String timestamp;
    /**
     * Named package1 because package is a reserved word in Java.
     */
    private String package1;
    private String sign;
    private String order_sn;

    public int getUserGold() {
        return userGold;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage1() {
        return package1;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
