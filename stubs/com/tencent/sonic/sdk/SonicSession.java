// A small replacement for VasSonic (com.tencent.sonic.sdk, not served), written from the app's calls; not the library.
package com.tencent.sonic.sdk;

/** One page: when its client is ready the page is loaded through it. */
public class SonicSession {
    final String url;
    final SonicSessionConfig config;
    private SonicSessionClient client;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public void destroy() {
        if (client != null) {
            client.session = null;
            client = null;
        }
    }
}
