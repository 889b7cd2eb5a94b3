/*
 * Parses, checks and produces the millisecond timestamps used for reward-video unlocks.
 */
package app.core.base.util;

/**
 * 激励视频解锁的时间：记录看完广告的时间，间隔内功能保持解锁
 */
public class AdTimeUtils {
    /**
     * 保存的时间(毫秒)，没有记录时为0
     */
    public static long parse(String stored) {
        try {
            // A null or non-numeric value throws NumberFormatException and yields 0, which makes
            // isAdDue true.
            return Long.parseLong(stored);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 距上次看广告已超过 showAdTimeSeconds 秒，需要再看广告
     */
    public static boolean isAdDue(long lastAdTime, int showAdTimeSeconds) {
        // Multiplying by 1000L keeps the product a long, so large intervals do not overflow int.
        return System.currentTimeMillis() - lastAdTime >= showAdTimeSeconds * 1000L;
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
