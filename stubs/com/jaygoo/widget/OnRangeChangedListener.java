package com.jaygoo.widget;

/**
 * Stand-in for the RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar is not served): a small replacement
 * written from the app's calls, not the library. Told of value changes and of the start and end of a drag.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
