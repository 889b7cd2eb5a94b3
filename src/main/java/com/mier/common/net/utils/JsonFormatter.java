/*
 * Pretty-prints JSON text with Gson for display, returning the input unchanged when it can't be
 * parsed.
 */
package com.mier.common.net.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class JsonFormatter {
    /**
     * 格式化JSON，不是JSON时原样返回
     */
    public static String format(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
