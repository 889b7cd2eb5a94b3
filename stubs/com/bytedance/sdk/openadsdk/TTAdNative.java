// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Every load succeeds with one ad around a plain "Ad" view; listeners are called on the main thread.
 */
public class TTAdNative {

    /**
     * Each load builds its ad at once around a plain local view and posts success to the main
     * thread, never onError, unlike the real SDK, which fetches ads over the network and can fail.
     * The slot's code id is not read, and every reward is a fixed amount of 1 named "reward".
     */
    static final int REWARD_AMOUNT = 1;
    static final String REWARD_NAME = "reward";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTNativeExpressAd ad = new TTNativeExpressAd(plainView(), slot.expressWidth, slot.expressHeight);
        main.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }

    /** timeout is not used: the ad is there at once. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        View view = plainView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        CSJSplashAd ad = new CSJSplashAd(view);
        main.post(listener::onSplashLoadSuccess);
        main.post(() -> {
            listener.onSplashRenderSuccess(ad);
            ad.play();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new RewardVideoAd();
        main.post(() -> listener.onRewardVideoAdLoad(ad));
        main.post(() -> listener.onRewardVideoCached(ad));
    }

    private View plainView() {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /** Plays nothing: show, completion, the reward and close are posted in that order. */
    private class RewardVideoAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            main.post(l::onAdShow);
            main.post(l::onVideoComplete);
            main.post(() -> l.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME));
            main.post(l::onAdClose);
        }
    }
}
