/*
 * Read-only holder for the start-up configuration: page URLs and the sign-in popup switch.
 * is_show_tan is a String, so callers compare it with "1" rather than testing a number.
 */
package com.ui.main.bean;

/**
 * 启动配置（system/start）：各页面地址和签到弹窗开关（is_show_tan 为 "1" 时弹出）。
 */
public class AppStart {
    private String bbs_across_url;
    private String home_ad_url;
    private String private_agreement_url;
    private String user_agreement_url;
    private String agreement_url;
    private String user_homepage_url;
    private String follow_wechat_url;
    private String about_us_url;
    private String is_show_tan;

    public String getBbs_across_url() {
        return bbs_across_url;
    }

    public String getHome_ad_url() {
        return home_ad_url;
    }

    public String getPrivate_agreement_url() {
        return private_agreement_url;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public String getUser_homepage_url() {
        return user_homepage_url;
    }

    public String getFollow_wechat_url() {
        return follow_wechat_url;
    }

    public String getAbout_us_url() {
        return about_us_url;
    }

    public String getIs_show_tan() {
        return is_show_tan;
    }
}
