/*
 * Process-wide singleton, created lazily through the nested holder class, that keeps the last
 * Context passed to setContext behind a weak reference, so holding it does not keep the context
 * alive. Both getters give an empty or null result before any context is set or after it has been
 * collected.
 */
package com.huawei.wakeup.coordination.data;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * This class is WakeupContextHolder.
 *
 */
public class WakeupContextHolder {
    private WeakReference<Context> contextReference;

    /**
     * This class is InstanceHolder
     *
     */
    public static class InstanceHolder {
        private static final WakeupContextHolder INSTANCE = new WakeupContextHolder();

        private InstanceHolder() {
        }
    }

    public static WakeupContextHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WakeupContextHolder() {
        this.contextReference = new WeakReference<Context>(null);
    }

    public Optional<Context> getContext() {
        return Optional.ofNullable(this.contextReference).map(Reference::get);
    }

    public Context getWakeupContext() {
        return Optional.ofNullable(this.contextReference).map(Reference::get).orElse(null);
    }

    public void setContext(Context context) {
        this.contextReference = new WeakReference<Context>(context);
    }
}
