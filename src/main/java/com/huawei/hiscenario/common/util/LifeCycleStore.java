package com.huawei.hiscenario.common.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object kept per page (activity or fragment) for the other parts of that page, such as its
 * view model; dropped when the page is destroyed.
 */
public final class LifeCycleStore {
    private static final LifeCycleStore INSTANCE = new LifeCycleStore();

    private final Map<Object, Object> store = new ConcurrentHashMap<>();

    private LifeCycleStore() {
    }

    public static LifeCycleStore getInstance() {
        return INSTANCE;
    }

    public void put(LifecycleOwner owner, Object value) {
        if (owner == null || value == null) {
            return;
        }
        store.put(owner, value);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                store.remove(source);
            }
        });
    }

    public Object get(Object owner) {
        return owner == null ? null : store.get(owner);
    }
}
