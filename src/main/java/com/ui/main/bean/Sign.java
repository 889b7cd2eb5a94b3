package com.ui.main.bean;

/**
 * 签到结果（mission/signIn）。App 只看 Result 的 code 和 message，不读任何字段。
 */
public class Sign {
}
