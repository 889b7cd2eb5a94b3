/*
 * Keeps the ad configuration fetched at startup in one static field and finds a placement's entry
 * by its position string; setAdConfig and clearCache replace what every caller sees.
 */
package app.ads;

import com.mier.common.net.bean.Result;
import com.ui.main.bean.AdConfigBean;

/**
 * 广告配置：启动页从服务器取得后保存在这里，各广告位按位置查找
 */
public class AdConfigRepository {
    // 开屏广告位
    public static final String SPLASH_POSITION = "splash";
    // 功能解锁激励视频的广告位，也是首页的广告开关
    public static final String adPlacementKey = "rewardVideo";

    private static AdConfigBean adConfig;

    public static void setAdConfig(Result<AdConfigBean> result) {
        // A null, failed or data-less result clears any earlier config, so lookups return null
        // until a successful result arrives.
        adConfig = result != null && result.isSuccess() ? result.getData() : null;
    }

    /**
     * 没有该位置的配置时返回null
     */
    public static AdConfigBean.AdListBean getAdBean(String location) {
        if (adConfig == null || adConfig.getAdList() == null) {
            return null;
        }
        for (AdConfigBean.AdListBean bean : adConfig.getAdList()) {
            // A null location never matches, and if two entries share a position the first one
            // wins.
            if (location != null && location.equals(bean.getPosition())) {
                return bean;
            }
        }
        return null;
    }

    public static AdConfigBean.AdListBean findAdListBean(String location) {
        return getAdBean(location);
    }

    public static void clearCache() {
        adConfig = null;
    }
}
