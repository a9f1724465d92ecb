/*
 * Maps a service name to its strategy; only "AudioPlugin" is registered, in the static block, and
 * any other name returns null.
 */
package com.huawei.wisescenario.aidl;

import com.huawei.wisescenario.aidl.inf.CommonStrategy;

import java.util.HashMap;
import java.util.Map;

public class CommonServiceFactory {
    public static Map<String, CommonStrategy> factory = new HashMap<>();
    static {
        factory.put("AudioPlugin", new AudioPluginStrategy());
    }

    public static CommonStrategy getService(String name) {
        return factory.get(name);
    }
}
