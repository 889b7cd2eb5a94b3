// A small replacement for VasSonic (com.tencent.sonic.sdk, not served), written from the app's calls; not the library.
package com.tencent.sonic.sdk;

import android.os.Bundle;

/** The web view side of a session. */
public abstract class SonicSessionClient {
    SonicSession session;

    public abstract void loadUrl(String url, Bundle extraData);

    /** The web view is ready: the session's page is loaded. */
    public void clientReady() {
        if (session != null) {
            loadUrl(session.url, null);
        }
    }

    public void pageFinish(String url) {
    }

    /** Resources come from the network: nothing is served from a local cache. */
    public Object requestResource(String url) {
        return null;
    }
}
