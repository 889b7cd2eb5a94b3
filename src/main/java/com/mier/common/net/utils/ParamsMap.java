package com.mier.common.net.utils;

import androidx.collection.ArrayMap;

/**
 * 请求参数
 */
public class ParamsMap extends ArrayMap<String, Object> {
}
