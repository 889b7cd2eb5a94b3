/*
 * Title bar that inflates view_common_title into itself and shows text passed to setTitle. Back
 * taps go to a listener that can be set at any time. This class wires only the close callback to a
 * view.
 */
package com.mier.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mier.camera.R;

/**
 * 通用标题栏：返回 + 标题
 */
public class CommonTitle extends LinearLayout {
    private final TextView tvTitle;
    private CommonTitleCallBackListener listener;

    public interface CommonTitleCallBackListener {
        // 返回
        void close();

        // 右侧操作
        void onEmptyAction();
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this, true);
        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.tvBack).setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after construction; with none
            // set, the tap does nothing.
            if (listener != null) listener.close();
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCommonTitleCallBackListener(CommonTitleCallBackListener listener) {
        this.listener = listener;
    }
}
