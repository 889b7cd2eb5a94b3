// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * An express (banner or native) ad around a plain view. render() reports onRenderSuccess and then
 * onAdShow on the main thread. The dislike callback is kept; nothing triggers it.
 */
public class TTNativeExpressAd {

    /** Interaction type reported by onAdShow: not a download ad. */
    static final int INTERACTION_TYPE = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(View view, float width, float height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Never reports onRenderFail here, unlike the SDK, where rendering can fail.
     */
    public void render() {
        main.post(() -> {
            if (listener != null && view != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
        main.post(() -> {
            if (listener != null && view != null) {
                listener.onAdShow(view, INTERACTION_TYPE);
            }
        });
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        listener = null;
        dislikeCallback = null;
    }
}
