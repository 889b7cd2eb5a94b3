// A small replacement for VasSonic (com.tencent.sonic.sdk, not served), written from the app's calls; not the library.
package com.tencent.sonic.sdk;

/** Engine settings (none are needed here). */
public class SonicConfig {
    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
