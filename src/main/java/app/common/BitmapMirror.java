/*
 * Flips a bitmap horizontally into a new bitmap, returning null for null input.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapMirror {
    /**
     * 左右镜像(前置摄像头的照片)
     */
    public static Bitmap mirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scales x by -1 and keeps y; the final false turns off filtering, which a pure flip does
        // not need.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
