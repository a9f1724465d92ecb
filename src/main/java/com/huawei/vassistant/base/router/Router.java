package com.huawei.vassistant.base.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader SDK's own service registry: ReaderAbility registers its services here when it starts,
 * the SDK's other classes look them up by interface. get returns null before register.
 */
public final class Router {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private Router() {
    }

    public static <T> void register(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    public static <T> T get(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
