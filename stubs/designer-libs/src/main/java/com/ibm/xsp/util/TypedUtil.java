// Stand-in for the maker's XPages runtime: unchecked generic casts in one place.
package com.ibm.xsp.util;

import java.util.Map;

public class TypedUtil {

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> toAnyMap(Map<?, ?> map) {
        return (Map<K, V>) map;
    }
}
