/*
 * Formats a decimal degree value as degrees, minutes and seconds.
 */
package app.common;

import java.util.Locale;

public class CoordinateFormatter {
    /**
     * 经纬度显示为度分秒，如 116°23'29"
     */
    public static String format(double degrees) {
        double value = Math.abs(degrees);
        int d = (int) value;
        int m = (int) ((value - d) * 60);
        int s = (int) Math.round(((value - d) * 60 - m) * 60);
        // Rounding can give 60 seconds, which carries upward: 10.99999999 yields 59 minutes and 60
        // seconds, then becomes 11°00'00".
        if (s == 60) {
            s = 0;
            m++;
        }
        if (m == 60) {
            m = 0;
            d++;
        }
        return String.format(Locale.US, "%s%d°%02d'%02d\"", degrees < 0 ? "-" : "", d, m, s);
    }
}
