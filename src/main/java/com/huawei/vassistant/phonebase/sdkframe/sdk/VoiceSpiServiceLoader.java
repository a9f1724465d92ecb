/*
 * Finds implementations of a service type with java.util.ServiceLoader, using the class loader of
 * the app context from VassistantConfig. A shared singleton keeps the results in a concurrent map
 * keyed by the type's simple class name. getServices loads and caches on the first request for a
 * name, and later requests read from the cache. The application context must already be set before
 * the first load.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class VoiceSpiServiceLoader {
    private static final String TAG = "VoiceSpiServiceLoader";
    /**
     * Maps simple class name to the instances found for it; distinct classes with the same simple
     * name share one entry.
     */
    public Map<String, List<Object>> serviceCache = new ConcurrentHashMap<>();

    /**
     * get instance
     *
     * @return VoiceSpiServiceLoader
     */
    public static VoiceSpiServiceLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * load Services
     *
     * @param clazz clazz
     * @param <T> <T>
     * @return List
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> loadServices(@NonNull Class<T> clazz) {
        // Despite @NonNull, a null class is checked for at runtime and yields an empty immutable
        // list instead of an exception.
        if (clazz == null) {
            VaLog.debug(TAG, "Load service error");
            return Collections.emptyList();
        }
        VaLog.debug(TAG, "Start load service: {}", clazz.getSimpleName());
        // load class
        final ServiceLoader<T> loader = ServiceLoader.load(clazz,
                VassistantConfig.getInstance().getContext().getClassLoader());
        Iterator<T> iterator = loader.iterator();
        List<T> services = new ArrayList<>();
        while (iterator.hasNext()) {
            services.add(iterator.next());
        }
        // put in cache
        serviceCache.put(clazz.getSimpleName(), new ArrayList<>(services));
        VaLog.debug(TAG, "End load service");
        return services;
    }

    /**
     * query the serviceCache
     *
     * @param clazz clazz
     * @param <T> <T>
     * @return List
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getServices(@NonNull Class<T> clazz) {
        if (clazz == null) {
            return Collections.emptyList();
        }
        final String simpleClassName = clazz.getSimpleName();

        // get from cache
        if (!serviceCache.containsKey(simpleClassName)) {
            return loadServices(clazz);
        }
        VaLog.debug(TAG, "Get service: {}", clazz.getSimpleName());
        // The isInstance filter keeps only cached objects of the requested type, which matters
        // when another class with the same simple name filled this entry.
        return serviceCache.getOrDefault(simpleClassName, Collections.emptyList()).stream()
                .filter(item -> clazz.isInstance(item))
                .map(clazz::cast).collect(Collectors.toList());
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    private static class SingletonHolder {
        public static final VoiceSpiServiceLoader INSTANCE = new VoiceSpiServiceLoader();

        public SingletonHolder() {
        }

        public static VoiceSpiServiceLoader getInstance() {
            return INSTANCE;
        }
    }
}
