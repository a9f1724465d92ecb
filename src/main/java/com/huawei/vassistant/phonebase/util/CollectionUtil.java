package com.huawei.vassistant.phonebase.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具类
 *
 */
public class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * 集合是否为空
     *
     * @param collection 集合
     * @return null或无元素时为true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Map是否为空
     *
     * @param map map
     * @return null或无元素时为true
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    /**
     * 集合是否非空
     *
     * @param collection 集合
     * @return 有元素时为true
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 集合大小
     *
     * @param collection 集合
     * @return null时为0
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }
}
