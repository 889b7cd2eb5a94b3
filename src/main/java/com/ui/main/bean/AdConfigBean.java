/*
 * Data holder for the ad configuration: a display interval and one entry per ad slot. Fields have
 * getters and no setters, so instances get their values from deserialization rather than from app
 * code.
 */
package com.ui.main.bean;

import java.util.List;

/**
 * 广告配置（ad/index）：展示间隔和各广告位的配置。
 */
public class AdConfigBean {
    private int show_ad_time;
    private List<AdListBean> adList;

    public int getShow_ad_time() {
        return show_ad_time;
    }

    public List<AdListBean> getAdList() {
        return adList;
    }

    /**
     * 单个广告位。type：1 穿山甲，2 图片跳网页，3 图片下载 APK，4 广点通。
     */
    public static class AdListBean {
        private String position;
        private boolean show;
        /**
         * Selects which other fields matter: id for types 1 and 4, img and url for 2, plus the apk
         * fields for 3.
         */
        private int type;
        private String id;
        private String img;
        private String url;
        private String apkpackagename;
        private String apkname;
        // APK 大小（字节）
        private long apkpackage;

        public String getPosition() {
            return position;
        }

        public boolean isShow() {
            return show;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getApkpackagename() {
            return apkpackagename;
        }

        public String getApkname() {
            return apkname;
        }

        public long getApkpackage() {
            return apkpackage;
        }
    }
}
