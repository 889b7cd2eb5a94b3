/*
 * Gives request timestamps as decimal strings of epoch milliseconds.
 */
package com.mier.common.net.utils;

public class SignUtils {
    /**
     * 当前时间戳(毫秒)
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
