/*
 * Process-wide click throttle whose state is shared by all callers through a static field.
 */
package app.user.common.util;

import android.content.Context;
import android.os.SystemClock;

/**
 * 防止连续点击：一秒内只放行第一次
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean isClickAllowed(Context context) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet. With clicks at 5000 and 5600 ms, the second is refused, and a
        // refused click does not move the window.
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
