/*
 * Draws a horizontal scale centred on the current value, with 60 units across the full width.
 * setValue stores the value, range and step, then redraws. onDraw walks every integer within 30 of
 * the value and skips those outside min..max or off the step. Every tenth tick is drawn taller and
 * labelled.
 */
package com.custum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 方位刻度尺：当前方位显示在中间，刻度范围 min..max，每 step 一格
 */
public class CompassView extends View {
    private static final int VISIBLE_TICKS = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private float min;
    private float max = 360;
    private int step = 1;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public void setValue(float value, float min, float max, int step) {
        this.value = value;
        this.min = min;
        this.max = max;
        // A step of 0 would divide by zero in onDraw's modulo check, so it is raised to 1.
        this.step = Math.max(step, 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = (float) getWidth() / VISIBLE_TICKS;
        // With value 95.4, first is 66 and the loop runs up to 125.
        int first = (int) Math.ceil(value - VISIBLE_TICKS / 2f);
        for (int tick = first; tick <= value + VISIBLE_TICKS / 2f; tick++) {
            if (tick < min || tick > max || tick % step != 0) {
                continue;
            }
            // Tick 100 with value 95.4 on a 600 px view: spacing 10, so x = 300 + 4.6 * 10 = 346.
            float x = getWidth() / 2f + (tick - value) * spacing;
            boolean major = tick % 10 == 0;
            canvas.drawLine(x, 0, x, getHeight() * (major ? 0.5f : 0.25f), paint);
            if (major) {
                // Labels wrap at 360, so tick 370 would read 10.
                canvas.drawText(String.valueOf(tick % 360), x, getHeight() - 2, paint);
            }
        }
        // Fixed centre marker, 70% of the height, showing where the current value sits.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight() * 0.7f, paint);
    }
}
