package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hms.network.httpclient.Submit;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud calls that are running, so that they can be cancelled together.
 */
public final class CallTracker {
    private static final CallTracker INSTANCE = new CallTracker();

    private final Set<Submit<?>> calls = ConcurrentHashMap.newKeySet();

    private CallTracker() {
    }

    public static CallTracker getInstance() {
        return INSTANCE;
    }

    public void add(Submit<?> submit) {
        if (submit != null) {
            calls.add(submit);
        }
    }

    public void remove(Submit<?> submit) {
        if (submit != null) {
            calls.remove(submit);
        }
    }
}
