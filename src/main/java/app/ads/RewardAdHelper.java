/*
 * Loads a reward video for one placement and plays it as soon as it loads, reporting each stage to
 * a RewardAdCallback. A placement that is missing or switched off, or a missing ad loader, ends at
 * once with onAdError(ERROR_NO_AD), while SDK errors pass their own code. The reward is reported
 * only when the SDK verifies it, and it carries the rewardType given to loadRewardAd.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ui.main.bean.AdConfigBean;

import app.common.AdNativeLoader;

/**
 * 激励视频：按广告位加载并播放，奖励结果通过回调返回
 */
public class RewardAdHelper {
    // 广告位没有配置或已关闭
    public static final int ERROR_NO_AD = -1;
    private final Activity activity;
    /**
     * Every callback method has an empty default, so loads work before setCallback is called.
     */
    private RewardAdCallback callback = new RewardAdCallback() {
    };

    public interface RewardAdCallback {
        // 视频已缓存
        default void onAdReady(String adAction) {
        }

        default void onAdError(String adAction, int errorCode) {
        }

        // isPreload为false时视频已开始播放
        default void onAdLoaded(String adAction, boolean isPreload) {
        }

        // 奖励发放，rewardType为加载时传入的类型
        default void onReward(String adAction, String rewardType) {
        }

        default void onAdClose() {
        }
    }

    public RewardAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(RewardAdCallback callback) {
        this.callback = callback;
    }

    public void loadRewardAd(String adAction, String rewardType) {
        AdConfigBean.AdListBean bean = AdConfigRepository.getAdBean(adAction);
        // Fetched before the checks, so an unavailable loader is reported the same way as a
        // missing placement.
        TTAdNative adNative = AdNativeLoader.getInstance(activity).getAdNative();
        if (bean == null || !bean.isShow() || adNative == null) {
            callback.onAdError(adAction, ERROR_NO_AD);
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(bean.getId()).setSupportDeepLink(true).build();
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdError(adAction, code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listener is set before showing, so show, close and verified-reward events
                // reach the callback.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onAdLoaded(adAction, false);
                    }

                    @Override
                    public void onAdClose() {
                        callback.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (rewardVerify) {
                            callback.onReward(adAction, rewardType);
                        }
                    }
                });
                // Playback starts right on load, so callers learn that the video is playing from
                // onAdLoaded(adAction, false) in onAdShow.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                callback.onAdReady(adAction);
            }
        });
    }
}
