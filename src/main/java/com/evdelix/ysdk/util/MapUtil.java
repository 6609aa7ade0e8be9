package com.evdelix.ysdk.util;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * A copy of the map ordered by key.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Natural String order puts upper case first: keys b, a, B come out as B, a, b. A null key
        // throws a NullPointerException.
        return new TreeMap<>(map);
    }
}
