package com.huawei.vassistant.base.storage;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache holding soft references, so the garbage collector may clear values under
 * memory pressure. A key can still be in the map after its value is gone. The short and long
 * names below are the names callers use for get and put.
 */
public class MemoryCache {
    private static final String TAG = "MemoryCache";

    private static final Map<String, SoftReference<Object>> SOFT_CACHE = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    /**
     * Returns the cached value, or otherwise when there is none, it was collected, or its class
     * does not accept otherwise (a cached String with an Integer fallback gives the fallback).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(@NonNull String key, T otherwise) {
        SoftReference<Object> ref = SOFT_CACHE.get(key);
        Object obj = ref == null ? null : ref.get();
        if (obj == null || (otherwise != null && !otherwise.getClass().isInstance(obj))) {
            return otherwise;
        }
        VaLog.debug(TAG, "hits cache key: {}", key);
        return (T) obj;
    }

    public static <T> T getCached(@NonNull String key, T otherwise) {
        return get(key, otherwise);
    }

    public static <T> T getOrDefault(@NonNull String key, T otherwise) {
        return get(key, otherwise);
    }

    public static <T> T getObject(@NonNull String key, T otherwise) {
        return get(key, otherwise);
    }

    public static <T> T getValue(@NonNull String key, T otherwise) {
        return get(key, otherwise);
    }

    /**
     * Like get, and the key is removed.
     */
    public static <T> T getAndRemove(@NonNull String key, T otherwise) {
        T value = get(key, otherwise);
        remove(key);
        return value;
    }

    public static <T> void put(@NonNull String key, T data) {
        VaLog.debug(TAG, "put cache: {} value: {}", key, data);
        SOFT_CACHE.put(key, new SoftReference<>(data));
    }

    public static <T> void set(@NonNull String key, T data) {
        put(key, data);
    }

    public static void remove(@NonNull String key) {
        VaLog.debug(TAG, "remove cache: {}", key);
        SOFT_CACHE.remove(key);
    }

    public static void clear() {
        SOFT_CACHE.clear();
    }

    /**
     * True even when the soft value has already been cleared, so get may still return the
     * fallback.
     */
    public static boolean contains(@NonNull String key) {
        return SOFT_CACHE.containsKey(key);
    }

    public static boolean containsKey(@NonNull String key) {
        return contains(key);
    }
}
