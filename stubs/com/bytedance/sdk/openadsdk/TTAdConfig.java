// STAND-IN for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only what the app calls.
package com.bytedance.sdk.openadsdk;

/**
 * Holds the app id and name given at init; the stand-in reads neither.
 */
public final class TTAdConfig {

    final String appId;
    final String appName;

    TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
