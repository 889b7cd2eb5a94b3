// STAND-IN for the GDT/Tencent ad SDK (com.qq.e), not the real SDK: only what the app calls.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner that is its own view: loadAD() shows a plain "Ad" child and reports onADReceive, then
 * onADExposure, on the main thread.
 */
public class UnifiedBannerView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Never reports onNoAD here; the SDK calls it when no ad is served.
     */
    public void loadAD() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            TextView child = new TextView(getContext());
            child.setText("Ad");
            child.setGravity(Gravity.CENTER);
            child.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onADReceive();
        });
        main.post(() -> {
            if (listener != null) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
