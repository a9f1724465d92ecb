package com.huawei.hiscenario.common.jdk8;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Map helpers of java 8 for maps of any kind.
 */
public final class MapX {
    private MapX() {
    }

    public static <K, V> V getOrDefault(Map<K, V> map, Object key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    public static <K, V> V putIfAbsent(Map<K, V> map, K key, V value) {
        return map.putIfAbsent(key, value);
    }

    public static <K, V> void forEach(Map<K, V> map, BiConsumer<? super K, ? super V> action) {
        map.forEach(action);
    }
}
