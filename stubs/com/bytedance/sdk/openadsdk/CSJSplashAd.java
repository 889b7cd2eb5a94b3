// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A splash ad around a plain view. Once rendered it reports onSplashAdShow, then after
 * DISPLAY_MILLIS onSplashAdClose(ad, 1), on the main thread.
 */
public class CSJSplashAd {

    static final long DISPLAY_MILLIS = 3000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View splashView;
    private SplashAdListener listener;
    private TTAppDownloadListener downloadListener;

    CSJSplashAd(View splashView) {
        this.splashView = splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public View getSplashView() {
        return splashView;
    }

    public void hideSkipButton() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Never 4 (download): the stand-in serves no download ads. */
    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Called by TTAdNative after onSplashRenderSuccess: shows, then closes after the display time. */
    void play() {
        main.post(() -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        main.postDelayed(() -> {
            if (listener != null) {
                listener.onSplashAdClose(this, 1);
            }
        }, DISPLAY_MILLIS);
    }
}
