// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
