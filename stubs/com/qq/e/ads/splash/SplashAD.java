// STAND-IN for the GDT/Tencent ad SDK (com.qq.e), not the real SDK: only what the app calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * fetchAndShowIn adds a plain "Ad" view to the container and reports onADLoaded, onADPresent and
 * onADExposure, then onADDismissed after DISPLAY_MILLIS, on the main thread. No ticks are reported.
 */
public class SplashAD {

    static final long DISPLAY_MILLIS = 3000L;
    /** onADLoaded's expiry: this long after the load, in wall-clock milliseconds. */
    static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final SplashADListener listener;

    /** fetchDelay (the fetch timeout) is not used: the ad is there at once. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Never reports onNoAD here; the SDK calls it when no ad is served.
     */
    public void fetchAndShowIn(ViewGroup container) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            TextView view = new TextView(activity);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded(System.currentTimeMillis() + VALID_MILLIS);
        });
        main.post(listener::onADPresent);
        main.post(listener::onADExposure);
        main.postDelayed(listener::onADDismissed, DISPLAY_MILLIS);
    }
}
