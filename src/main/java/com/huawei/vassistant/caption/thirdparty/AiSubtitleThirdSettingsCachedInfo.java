/*
 * Process-wide cache from string keys to values held through soft references, so the garbage
 * collector may reclaim them under memory pressure. getCached returns the caller's fallback when
 * the key is missing, when the referent has been collected, or when the stored value's class does
 * not accept the fallback's type.
 */
package com.huawei.vassistant.caption.thirdparty;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存对象
 *
 */
public class AiSubtitleThirdSettingsCachedInfo {
    public static final Map<String, SoftReference<Object>> cache = new ConcurrentHashMap<>();

    /**
     * 获取缓存对象
     *
     * @param key 参数
     * @param fallbackValue 未命中缓存时返回的对象
     * @return 对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCached(@NonNull String key, @NonNull T fallbackValue) {
        SoftReference<Object> cachedInfo = cache.get(key);
        // A missing key makes fallbackCached the fallback itself, so it passes the check below and
        // is returned through the same branch; a collected referent gives null and also ends in
        // the fallback.
        Object fallbackCached = cachedInfo == null ? fallbackValue : cachedInfo.get();
        // The check tests whether fallbackValue is an instance of the cached object's class: a
        // cached Integer with a String fallback fails, so the String is returned.
        if (fallbackCached != null && fallbackCached.getClass().isInstance(fallbackValue)) {
            VaLog.debug("AiSubtitleThirdSettingsCachedInfo", "hits cache key: {}", key);
            return (T) fallbackCached;
        } else {
            return fallbackValue;
        }
    }


    /**
     * 设置缓存对象
     *
     * @param key   参数
     * @param value 对象
     */
    public static <T> void putCached(@NonNull String key, @NonNull T value) {
        VaLog.debug("AiSubtitleThirdSettingsCachedInfo", "put cache: {} value: {}", key, value);
        cache.put(key, new SoftReference<>(value));
    }

    /**
     * 清除缓存对象
     *
     */
    public static void clearCache() {
        cache.clear();
    }
}
