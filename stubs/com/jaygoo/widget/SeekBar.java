package com.jaygoo.widget;

/**
 * Stand-in for the RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar is not served): a small replacement
 * written from the app's calls, not the library. The bar's one thumb, holding its value.
 */
public class SeekBar {
    float progress;

    public float getProgress() {
        return progress;
    }
}
