package com.huawei.vassistant.base.storage;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the life of the process (strong references, unlike MemoryCache).
 */
public class ApplicationCache {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private ApplicationCache() {
    }

    public static void put(@NonNull String key, Object value) {
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static void putCache(@NonNull String key, Object value) {
        put(key, value);
    }

    public static void removeCache(@NonNull String key) {
        CACHE.remove(key);
    }

    /**
     * The cached value when it is a clazz, else otherwise.
     */
    public static <T> T getCached(@NonNull String key, @NonNull Class<T> clazz, T otherwise) {
        Object value = CACHE.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : otherwise;
    }

    /**
     * The cached value when its class accepts otherwise's class, else otherwise.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(@NonNull String key, @NonNull T otherwise) {
        Object value = CACHE.get(key);
        return otherwise.getClass().isInstance(value) ? (T) value : otherwise;
    }

    public static <T> T getCachedAny(@NonNull String key, @NonNull T otherwise) {
        return get(key, otherwise);
    }
}
