// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

/**
 * A load request. Only the code id and the express size (dp, reported back by render) are kept.
 */
public final class AdSlot {

    private final String codeId;
    final float expressWidth;
    final float expressHeight;

    AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.expressWidth = builder.expressWidth;
        this.expressHeight = builder.expressHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /**
         * Ignored here, so every load gives one ad; the SDK requests that many ads.
         */
        public Builder setAdCount(int adCount) {
            return this;
        }

        /** Size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        /** Size in px; ignored. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
