package com.ui.user.bean;

/**
 * 发送验证码结果（User/sendsms）。App 只看 Result 的 code 和 message，不读任何字段。
 */
public class SendSms {
}
