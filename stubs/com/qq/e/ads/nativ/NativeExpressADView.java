// STAND-IN for the GDT/Tencent ad SDK (com.qq.e), not the real SDK: only what the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ad is its own view: render() shows a plain "Ad" child and reports onRenderSuccess, then
 * onADExposure, on the main thread.
 */
public class NativeExpressADView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Never reports onRenderFail here, unlike the SDK, where rendering can fail.
     */
    public void render() {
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
            listener.onRenderSuccess(this);
        });
        main.post(() -> {
            if (listener != null) {
                listener.onADExposure(this);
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
