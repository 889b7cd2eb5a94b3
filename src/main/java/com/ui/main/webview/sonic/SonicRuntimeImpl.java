/*
 * SonicRuntime subclass that only passes the context to the superclass constructor and adds no
 * overrides.
 */
package com.ui.main.webview.sonic;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

public class SonicRuntimeImpl extends SonicRuntime {
    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
