package com.huawei.hiscenario.service.network;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The headers sent with every request to the scenario cloud (language, app versions, user id,
 * refresh flag). A null value removes the header.
 */
public final class HeaderProvider {
    private static final HeaderProvider INSTANCE = new HeaderProvider();

    private final Map<String, String> headers = new ConcurrentHashMap<>();

    private HeaderProvider() {
    }

    public static HeaderProvider getInstance() {
        return INSTANCE;
    }

    public void updateHeader(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public void addHeader(String name, String value) {
        updateHeader(name, value);
    }

    /**
     * A read-only view; it follows later updates.
     */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }
}
