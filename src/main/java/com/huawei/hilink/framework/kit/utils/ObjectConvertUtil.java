package com.huawei.hilink.framework.kit.utils;

import com.huawei.hilink.framework.kit.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * object convert util
 */
public class ObjectConvertUtil<T> {
    /**
     * convert object
     *
     * @param o object
     * @param clazz class type
     * @param <T> t type
     * @return converted object
     */
    public static <T> T safeCast(Object o, Class<T> clazz) {
        // A null clazz, a null o or an instance of another type all yield null.
        if (clazz != null && clazz.isInstance(o)) {
            try {
                return clazz.cast(o);
            } catch (ClassCastException e) {
                Log.warn(true, "ObjectConvertUtils", "ClassCastException convert excep");
            }
        }
        return null;
    }

    /**
     * convert to map
     *
     * @param object object
     * @param clazz class
     * @param <T> t
     * @return object
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> convertToMap(Object object, Class<T> clazz) {
        // Null or non-Map input gives null, while an empty Map gives an empty map.
        if (object == null) {
            Log.warn(true, "ObjectConvertUtils", "convertToMapInteger object is null");
            return null;
        }
        if (!(object instanceof Map<?, ?>)) {
            return null;
        }
        Map<String, T> result = null;
        // The raw Map cast lets entries be read whatever the source's generic types are; entries
        // are copied into a new map and the source is left as is.
        Set<? extends Map.Entry<?, ?>> entrySet = ((Map) object).entrySet();
        result = new HashMap<>(entrySet.size());
        for (Object o : entrySet) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            Object key = entry.getKey();
            T value = safeCast(entry.getValue(), clazz);
            // Entries with non-String keys, null values or values not of clazz are dropped
            // silently, so the result can be smaller than the source.
            if (key instanceof String && value != null) {
                result.put((String) key, value);
            }
        }
        return result;
    }

    /**
     * convert to map
     *
     * @param object map
     * @return map
     */
    public static Map<String, Integer> convertToIntegerMap(Object object) {
        return convertToMap(object, Integer.class);
    }

    /**
     * map
     *
     * @param object map
     * @return map
     */
    public static Map<String, Object> convertToObjectMap(Object object) {
        // Object.class accepts any non-null value, so only non-String keys and null values are
        // dropped.
        return convertToMap(object, Object.class);
    }
}
