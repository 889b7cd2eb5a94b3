/*
 * Mutable pair of goods ID and order number with plain getters and setters; each field stays null
 * until it is set.
 */
package com.ui.user.bean;

/**
 * 微信支付的 extData（Gson 转成 JSON）：支付结果回来时据此知道是哪个套餐、哪个订单。
 */
public class PayExtData {
    private String goodsId;
    private String orderSn;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}
