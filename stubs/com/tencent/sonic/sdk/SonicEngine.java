// A small replacement for VasSonic (com.tencent.sonic.sdk, not served), written from the app's calls; not the library.
package com.tencent.sonic.sdk;

/** Creates one session per page. */
public class SonicEngine {
    private static SonicEngine instance;
    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance first");
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig config) {
        return url == null ? null : new SonicSession(url, config);
    }
}
