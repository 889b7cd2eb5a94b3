// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
