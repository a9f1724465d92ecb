package com.huawei.hiscenario.service.init.adapter;

import com.huawei.hiscenario.common.jdk8.Supplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the adapter of the host app, chosen by the host's package name.
 */
public final class AppAdapterFactory {
    private static final Map<String, Supplier<AppAdapter>> ADAPTERS = new ConcurrentHashMap<>();

    private AppAdapterFactory() {
    }

    public static void registerAdapter(String packageName, Supplier<AppAdapter> supplier) {
        ADAPTERS.put(packageName, supplier);
    }

    /**
     * Returns null for a host no adapter is registered for.
     */
    public static AppAdapter createAdapter(String packageName) {
        Supplier<AppAdapter> supplier = packageName == null ? null : ADAPTERS.get(packageName);
        return supplier == null ? null : supplier.get();
    }
}
