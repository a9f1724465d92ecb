/*
 * Routes scroll-state flags to at most one listener per module name through one lazily created
 * instance per process. A listener is registered under a module name, updateScrollStates forwards
 * the three flags to it unchanged, and unregisterListener stops delivery to that name.
 */
package com.huawei.rnsdk.module.listener;

import android.text.TextUtils;

import com.huawei.rnsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * ScrollStateListener管理类
 */
public class ScrollStateListenerManager {
    private final String TAG = "StateUpdateListenerManager";
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile ScrollStateListenerManager singleInstance;

    private final Map<String, ScrollStateListener> listenerMap = new HashMap<>();

    private ScrollStateListenerManager(){
    }

    public static ScrollStateListenerManager getInstance() {
        if (singleInstance == null) {
            synchronized (ScrollStateListenerManager.class) {
                if (singleInstance == null) {
                    singleInstance = new ScrollStateListenerManager();
                }
            }
        }
        return singleInstance;
    }

    public void registerListener(String moduleName, ScrollStateListener scrollStateListener) {
        // Registering again under the same module name replaces the earlier listener.
        listenerMap.put(moduleName, scrollStateListener);
        Logger.i(TAG, "registerListener: " + moduleName);
    }

    public void unregisterListener(String moduleName) {
        listenerMap.remove(moduleName);
        Logger.i(TAG, "unregisterListener: " + moduleName);
    }

    public synchronized void updateScrollStates(String moduleName, boolean canScrollUp, boolean canScrollDown,
        boolean canScrollVertically) {
        // A null or empty name, or a name with no entry, returns without any call.
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(moduleName) || !listenerMap.containsKey(moduleName)) {
            return;
        }

        ScrollStateListener scrollStateListener = listenerMap.get(moduleName);
        // A name registered with a null listener passes containsKey above and is stopped here.
        if (scrollStateListener != null) {
            scrollStateListener.updateScrollStates(canScrollUp, canScrollDown, canScrollVertically);
        }
    }
}
