// A small replacement for VasSonic (com.tencent.sonic.sdk, not served), written from the app's calls; not the library.
package com.tencent.sonic.sdk;

import android.content.Context;

/** The host's services for the engine. */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
