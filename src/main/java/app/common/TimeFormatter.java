/*
 * Formats seconds as hours, minutes and seconds; for example, 3725 becomes 01:02:05.
 */
package app.common;

import java.util.Locale;

public class TimeFormatter {
    /**
     * 录像时长 HH:mm:ss
     */
    public static String format(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
