/*
 * Holds the load state of one bundle and pushes each change to registered LoadListener objects.
 * setState stores the value and calls dispatchState at once, which passes the current state and
 * the upgrade flag to every listener. When the state is LOADED, all listeners are dropped after
 * that dispatch, so each hears LOADED once. addListener replays a state to a newcomer right away
 * and catches one that joins after loading has finished.
 */
package com.huawei.rnsdk.module.model;

import com.huawei.rnsdk.module.listener.LoadListener;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载状态的被观察者对象
 */
public class LoadStateObservable {
    /**
     * Public field. Calling loadState.set directly skips dispatchState, so listeners are not told
     * about that change.
     */
    public final AtomicInteger loadState = new AtomicInteger(LoadState.NOT_LOADED);
    private final CopyOnWriteArraySet<LoadListener> loadListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Read at each callback, so setUpgradeInstance affects only notifications sent after it.
     */
    private boolean isUpgradeInstance;
    private String bundleId;

    public LoadStateObservable(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * The observer first hears the state passed in, not the stored one. Example: with the stored
     * state LOADED, addListener(LOADING, l) calls l with LOADING, then removes l and calls it with
     * LOADED. Passing LOADED instead calls l once and keeps it in the set until the next dispatch.
     */
    public synchronized void addListener(int state, LoadListener observer) {
        loadListenerSet.add(observer);
        observer.stateChangedCallback(state, isUpgradeInstance);
        if (state != LoadState.LOADED && loadState.get() == LoadState.LOADED) {
            loadListenerSet.remove(observer);
            observer.stateChangedCallback(LoadState.LOADED, isUpgradeInstance);
        }
    }

    public synchronized void dispatchState() {
        if (loadListenerSet.isEmpty()) {
            return;
        }
        // Takes a snapshot, so listeners added or removed during the callbacks do not change this
        // round.
        LoadListener[] listeners = loadListenerSet.toArray(new LoadListener[0]);
        for (LoadListener listener : listeners) {
            listener.stateChangedCallback(loadState.get(), isUpgradeInstance);
        }

        // 加载结束通知过一遍之后无需再通知
        if (loadState.get() == LoadState.LOADED) {
            loadListenerSet.clear();
        }
    }

    public String getBundleId() {
        return this.bundleId;
    }

    /**
     * Synchronized so the read waits for any running setState or dispatch to finish.
     */
    public synchronized int getState() {
        return this.loadState.get();
    }

    public boolean isUpgradeInstance() {
        return this.isUpgradeInstance;
    }

    /**
     * Works without the object lock because the set is a CopyOnWriteArraySet.
     */
    public void removeListener(LoadListener observer) {
        loadListenerSet.remove(observer);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public synchronized void setState(int state) {
        loadState.set(state);
        dispatchState();
    }

    public void setUpgradeInstance(boolean upgradeInstance) {
        this.isUpgradeInstance = upgradeInstance;
    }
}
