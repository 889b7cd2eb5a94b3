/*
 * The bar always draws one thumb on a track in fixed colours and reads no custom XML attributes,
 * so the range, mode and colours that the library takes from layout XML have no effect here. The
 * range, value and indicator format change only through the setters.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Stand-in for the RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar is not served): a small replacement
 * written from the app's calls, not the library. A horizontal bar with one thumb between min and max; a drag
 * moves the thumb and shows its value, formatted by the indicator format, above it.
 */
public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0;
    private float max = 100;
    private DecimalFormat indicatorFormat;
    private OnRangeChangedListener listener;
    private boolean tracking;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        leftSeekBar.progress = Math.max(min, Math.min(max, leftSeekBar.progress));
        invalidate();
    }

    /** Moves the thumb (kept within the range) and tells the listener, as not from the user. */
    public void setProgress(float value) {
        moveTo(value, false);
    }

    public void setIndicatorTextDecimalFormat(String format) {
        indicatorFormat = new DecimalFormat(format);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getMinProgress() {
        return min;
    }

    public float getMaxProgress() {
        return max;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    private void moveTo(float value, boolean fromUser) {
        leftSeekBar.progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            // One thumb: both ends report its value.
            listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, fromUser);
        }
    }

    private float thumbX() {
        float span = max - min;
        float fraction = span > 0 ? (leftSeekBar.progress - min) / span : 0;
        return radius + fraction * (getWidth() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2 + paint.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius;
        float x = thumbX();
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0x80FFFFFF);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawLine(radius, y, x, y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, radius, paint);
        if (tracking && indicatorFormat != null) {
            canvas.drawText(indicatorFormat.format(leftSeekBar.progress), x, y - radius * 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float span = getWidth() - 2 * radius;
        float value = min + (span > 0 ? (event.getX() - radius) / span : 0) * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(value, true);
                }
                tracking = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
