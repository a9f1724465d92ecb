package com.huawei.vassistant.phonebase.storage;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache holding soft references, so the garbage collector may clear values under
 * memory pressure. A key can still be in the map after its value is gone.
 */
public class MemoryCache {
    private static final String TAG = "MemoryCache";
    public static final Map<String, SoftReference<Object>> softCache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getCached(@NonNull String key, @NonNull T otherwise) {
        SoftReference<Object> ref = softCache.get(key);
        Object obj = ref == null ? otherwise : ref.get();
        // Returns the fallback when the value was collected or when it is not an instance of the class of
        // `otherwise`. For example, a cached String with an Integer fallback returns the fallback.
        if (obj == null || !otherwise.getClass().isInstance(obj)) {
            return otherwise;
        } else {
            VaLog.debug(TAG, "hits cache key: {}", key);
            return (T) obj;
        }
    }

    public static <T> void put(@NonNull String key, @NonNull T data) {
        VaLog.debug(TAG, "put cache: {} value: {}", key, data);
        softCache.put(key, new SoftReference<>(data));
    }

    public static <T> void remove(@NonNull String key) {
        VaLog.debug(TAG, "remove cache: {}", key);
        softCache.remove(key);
    }

    public static void clear() {
        softCache.clear();
    }

    /**
     * True even when the soft value has already been cleared, so getCached may still return the
     * fallback.
     */
    public static boolean contains(@NonNull String key) {
        return softCache.containsKey(key);
    }
}
