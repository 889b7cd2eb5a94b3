/*
 * Debug logging through LogUtils, with or without an explicit tag.
 */
package app.util;

import com.blankj.utilcode.util.LogUtils;

public class AppLogger {
    public static void log(String tag, String msg) {
        LogUtils.dTag(tag, msg);
    }

    public static void log(String msg) {
        LogUtils.d(msg);
    }
}
