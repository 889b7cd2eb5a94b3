/*
 * Turns a long press into repeated clicks. ACTION_DOWN posts a runnable that calls performClick
 * and reposts itself after intervalTime; ACTION_UP or ACTION_CANCEL removes it. The first click
 * comes on the next pass of the message loop, with no delay.
 */
package com.custum.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按住时每隔 intervalTime 毫秒重复一次点击(如按住连续变焦)
 */
public class RepeatClickImageView extends AppCompatImageView {
    private long intervalTime = 100;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            performClick();
            // intervalTime is read on each pass, so setIntervalTime takes effect from the next
            // repeat.
            postDelayed(this, intervalTime);
        }
    };

    public RepeatClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, the event is not consumed and no repeat starts.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                post(repeat);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(repeat);
                return true;
            default:
                // Move events are consumed so the gesture stays with this view until up or cancel.
                return true;
        }
    }
}
