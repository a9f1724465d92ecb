package com.huawei.hiscenario.service.init.utils;

import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks through which the service layer reaches the module's helpers, each under the name of
 * the helper call it stands for.
 */
public final class InitCallBackUtil {
    private static final Map<String, Consumer<Object>> CALLBACKS = new ConcurrentHashMap<>();

    private InitCallBackUtil() {
    }

    public static void registerCallBack(String name, Consumer<Object> callback) {
        CALLBACKS.put(name, callback);
    }

    /**
     * Runs the callback registered under name with arg; an unknown name is only logged.
     */
    public static void callBack(String name, Object arg) {
        Consumer<Object> callback = CALLBACKS.get(name);
        if (callback == null) {
            FastLogger.warn("no callback for {}", name);
            return;
        }
        callback.accept(arg);
    }
}
