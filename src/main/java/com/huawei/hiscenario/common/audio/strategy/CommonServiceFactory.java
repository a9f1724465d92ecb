package com.huawei.hiscenario.common.audio.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the strategies by plugin name (the action of the service intent); getService answers null for a name
 * nobody registered.
 */
public final class CommonServiceFactory {
    private static final Map<String, CommonStrategy> STRATEGIES = new ConcurrentHashMap<>();

    private CommonServiceFactory() {
    }

    public static void register(String name, CommonStrategy strategy) {
        STRATEGIES.put(name, strategy);
    }

    public static CommonStrategy getService(String name) {
        return name == null ? null : STRATEGIES.get(name);
    }
}
