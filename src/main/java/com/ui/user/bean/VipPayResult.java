package com.ui.user.bean;

/**
 * 支付结果（vip/vipinfo）。成功（code 0）即表示已支付、会员已开通；App 不读任何字段。
 */
public class VipPayResult {
}
