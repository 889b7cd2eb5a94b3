// STAND-IN for the GDT/Tencent ad SDK (com.qq.e), not the real SDK: only what the app calls.
package com.qq.e.ads.nativ;

/** Requested ad size; FULL_WIDTH and AUTO_HEIGHT stand for the container's width and the ad's own height. */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
