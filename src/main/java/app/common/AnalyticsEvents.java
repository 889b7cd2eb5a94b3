/*
 * Records analytics events by writing the event id with its label or parameter map to the debug
 * log under the AnalyticsEvents tag.
 */
package app.common;

import com.blankj.utilcode.util.LogUtils;

import java.util.Map;

/**
 * 统计事件。统计服务在这里是一个只写日志的替身。
 */
public class AnalyticsEvents {
    public static void recordEvent(String eventId, String label) {
        LogUtils.dTag("AnalyticsEvents", eventId, label);
    }

    public static void recordEventWithParams(String eventId, Map<String, Object> params) {
        LogUtils.dTag("AnalyticsEvents", eventId, params);
    }
}
