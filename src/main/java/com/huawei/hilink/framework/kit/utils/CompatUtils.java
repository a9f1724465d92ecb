/*
 * Static helpers that return empty lists, pick the first element of a list, and parse integers
 * with a fallback value. The methods share no state, and null input gives null or the supplied
 * default instead of an error.
 */
package com.huawei.hilink.framework.kit.utils;

import com.huawei.hilink.framework.kit.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class of compat utils
 */
public class CompatUtils {
    /**
     * Returns the shared immutable empty list.
     */
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    /**
     * Unlike emptyList, each call returns a fresh mutable list that the caller owns and may add
     * to.
     */
    public static <T> ArrayList<T> createEmptyList() {
        return new ArrayList<>(0);
    }

    /**
     * Returns null for both a null list and an empty one, so a caller cannot tell those apart from
     * a list whose first element is null.
     */
    public static <T> T firstElement(List<T> elements) {
        if (elements == null) {
            return null;
        }
        Iterator<T> iterator = elements.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    /**
     * parseIntOrDefault
     *
     * @param s string
     * @param def default value
     * @return int
     */
    public static int parseIntOrDefault(String s, int def) {
        // Blank input returns def at once, without logging.
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        int value = def;
        String tempString = s.trim();
        try {
            value = Integer.parseInt(tempString);
        } catch (NumberFormatException integerException) {
            Log.warn(true, "CompatUtils", "integerException NumberFormatException");
            // Integer parsing failed, so retry as a float and truncate toward zero: "3.9" gives 3
            // and "-2.5" gives -2. If both parses fail, value still holds def.
            try {
                value = Float.valueOf(tempString).intValue();
            } catch (NumberFormatException floatException) {
                Log.warn(true, "CompatUtils", "floatException NumberFormatException");
            }
        }
        return value;
    }
}
