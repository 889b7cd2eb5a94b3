// STAND-IN for the GDT/Tencent ad SDK (com.qq.e), not the real SDK: only what the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/**
 * loadAD delivers one NativeExpressADView through onADLoaded on the main thread, whatever the count.
 * The size is not used.
 */
public class NativeExpressAD {

    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    /**
     * Never calls onNoAD here; the SDK does when no ad is served.
     */
    public void loadAD(int count) {
        NativeExpressADView view = new NativeExpressADView(context, listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(Collections.singletonList(view)));
    }
}
