/*
 * Loads implementations of a service interface with java.util.ServiceLoader through the app's
 * class loader and caches them per requested class. getServices returns the cached list and loads
 * it on the first call; loadServices always reloads and replaces the cache entry. The cache is
 * keyed by simple class name, so same-named interfaces from different packages share one entry,
 * and the filter in getServices drops cached objects that are not instances of the requested type.
 * getInstance returns the one instance held by SingletonHolder.
 */
package com.huawei.vassistant.base.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * SPI服务加载器
 *
 */
public class VoiceSpiServiceLoader {
    private static final String TAG = "VoiceSpiServiceLoader";

    // 存储已经加载的服务
    public Map<String, List<Object>> services = new ConcurrentHashMap<>();

    /**
     * instance
     *
     * @return VoiceSpiServiceLoader
     */
    public static VoiceSpiServiceLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * getServices
     *
     * @param classType SPI服务类class
     */
    public <T> List<T> getServices(@NonNull Class<T> classType) {
        if (classType == null) {
            return Collections.emptyList();
        }
        // The cache key is the simple name only, with no package.
        String className = classType.getSimpleName();
        //如果没有加载过SPI，则加载
        if (!services.containsKey(className)) {
            // On a cache miss the freshly loaded list is returned directly, without the filter
            // below.
            return loadServices(classType);
        }
        VaLog.debug(TAG, "Get service: {}", classType.getSimpleName());

        // Cached objects are checked and cast again on every call, so an object stored under a
        // colliding simple name is skipped rather than causing a ClassCastException.
        return services.getOrDefault(className, Collections.emptyList()).stream()
                .filter(it -> isAssignableService(classType, it))
                .map(it -> (T) castService(classType, it))
                .collect(Collectors.toList());
    }

    /**
     * loadService
     *
     * @param classType SPI服务类class
     * @return 类的实现列表
     */
    public <T> List<T> loadServices(@NonNull Class<T> classType) {
        if (classType == null) {
            VaLog.debug(TAG, "Load service error");
            return Collections.emptyList();
        }

        VaLog.debug(TAG, "Start load service: {}", classType.getSimpleName());
        // AppConfig's context must already be set, because its class loader decides which provider
        // entries are found.
        ServiceLoader<T> load = ServiceLoader.load(classType, AppConfig.getAppContext().getClassLoader());
        Iterator<T> services = load.iterator();
        List<T> classList = new ArrayList<>();
        while (services.hasNext()) {
            classList.add(services.next());
        }
        // The list is copied into a new ArrayList before it is cached, so changes the caller makes
        // to the returned list do not alter the cache.
        this.services.put(classType.getSimpleName(), new ArrayList<Object>(classList));
        VaLog.debug(TAG, "End load service");

        return classList;
    }

    public static boolean isAssignableService(Class type, Object value) {
        // Returns true only when the value's runtime class is type or a subtype of it.
        return type.isAssignableFrom(value.getClass());
    }

    public static Object castService(Class type, Object value) {
        return type.cast(value);
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which gives one instance across all
         * threads.
         */
        public static final VoiceSpiServiceLoader INSTANCE = new VoiceSpiServiceLoader();

        public static VoiceSpiServiceLoader getInstance() {
            return INSTANCE;
        }
    }
}
