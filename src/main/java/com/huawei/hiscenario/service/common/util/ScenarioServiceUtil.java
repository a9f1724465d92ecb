package com.huawei.hiscenario.service.common.util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book-keeping of the module's running parts: the components that are active now, and the pages
 * that may stand only a limited number of times.
 */
public final class ScenarioServiceUtil {
    private static final Set<String> ACTIVE = ConcurrentHashMap.newKeySet();

    private static final Map<Class<?>, Integer> SINGLE_INSTANCE_CLASSES = new ConcurrentHashMap<>();

    private ScenarioServiceUtil() {
    }

    public static void addActive(String name) {
        ACTIVE.add(name);
    }

    public static void removeActive(String name) {
        ACTIVE.remove(name);
    }

    /**
     * Registers a page class with the number of older instances it may keep.
     */
    public static void registSingleInsClass(Class<?> clazz, int keepCount) {
        SINGLE_INSTANCE_CLASSES.put(clazz, keepCount);
    }
}
