/*
 * Placeholder for empty lists that inflates view_empty into this frame; callers change its message
 * with setEmptyViewText.
 */
package com.mier.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.mier.camera.R;

/**
 * 列表空布局
 */
public class EmptyView extends FrameLayout {
    private final TextView tvEmpty;

    public EmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        tvEmpty = findViewById(R.id.tvEmpty);
    }

    public void setEmptyViewText(String text) {
        tvEmpty.setText(text);
    }
}
