/*
 * Holds a process-wide registry of resource updaters keyed by tag, lazily filled with one
 * LocalAsrResourceUpdater, and runs them. updateAsrResources looks up the "asr" updater, drives it
 * through onInit, onReady, onUpdate and onFinish, and logs the elapsed time.
 * updateLocalAsrResources reports whether that run extracted new files.
 */
package com.huawei.hisi.speech.asr;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

public class LocalAsrResourcesUpdateManager {
    private static final String TAG = "LocalAsrResourcesUpdateManager";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile LocalAsrResourcesUpdateManager instance;
    /**
     * Once set, it stops initUpdaters from ever re-adding the default updater.
     */
    public boolean initialized = false;
    public Map<String, BaseLocalAsrResourcesUpdater> updaters = new ArrayMap<>();
    /**
     * Records false for each added tag; none of the methods here writes true.
     */
    public Map<String, Boolean> updateStates = new ArrayMap<>();

    public static LocalAsrResourcesUpdateManager getInstance() {
        if (instance == null) {
            synchronized (LocalAsrResourcesUpdateManager.class) {
                if (instance == null) {
                    instance = new LocalAsrResourcesUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the registry only when it is empty. If initialized is already true, initUpdaters adds
     * nothing, so an emptied map stays empty and this returns null.
     */
    public final BaseLocalAsrResourcesUpdater getUpdater(String protocol) {
        if (updaters.size() == 0) {
            initUpdaters();
        }
        return updaters.get(protocol);
    }

    /**
     * registerUpdater ignores an empty tag, but the state entry is still written under that tag.
     */
    public final void addUpdater(BaseLocalAsrResourcesUpdater updater) {
        registerUpdater(updater.getTagName(), updater);
        setUpdateState(updater.getTagName(), false);
    }

    /**
     * Clears and re-adds the default updater on the first call only; later calls just set the flag
     * again.
     */
    public final void initUpdaters() {
        if (!initialized) {
            clearUpdaters();
            addUpdater(new LocalAsrResourceUpdater());
        }
        initialized = true;
    }

    public synchronized void updateAsrResources() {
        long startUpdateTime = System.currentTimeMillis();
        String asrTagName = "asr";
        initUpdaters();
        updateLocalAsrResources(asrTagName);
        long updateLocalAsrResourcesTime = System.currentTimeMillis() - startUpdateTime;
        VaLog.debug(TAG, "Finish to update local asr resource. And they cost {} ms", updateLocalAsrResourcesTime);
    }

    /**
     * A second updater with the same tag replaces the first.
     */
    public final void registerUpdater(String protocol, BaseLocalAsrResourcesUpdater updater) {
        if (!TextUtils.isEmpty(protocol) && updater != null) {
            updaters.put(protocol, updater);
        }
    }

    public final void clearUpdaters() {
        if (updaters != null && updaters.size() > 0) {
            updaters.clear();
        }
    }

    public final void setUpdateState(String protocol, boolean isUpdate) {
        if (updateStates != null) {
            updateStates.put(protocol, isUpdate);
        }
    }

    /**
     * The fixed call order matters: onInit resets the flags, onReady may force an update, and
     * onUpdate consumes that decision. A null updater is skipped silently.
     */
    public final void runUpdater(BaseLocalAsrResourcesUpdater updater) {
        if (updater != null) {
            long startTime = System.currentTimeMillis();
            updater.onInit();
            updater.onReady(updater.getTagName());
            updater.onUpdate(updater.getTagName());
            updater.onFinish();
            long interval = System.currentTimeMillis() - startTime;
            VaLog.debug(TAG, "{} is updated, and it costs {}ms", updater.getTagName(), interval);
        }
    }

    /**
     * Returns false when no updater has this tag, or when the run found the stored version current
     * and nothing was forced.
     */
    public final boolean updateLocalAsrResources(String protocol) {
        VaLog.debug(TAG, "updateLocalAsrResources:{}", protocol);
        BaseLocalAsrResourcesUpdater baseUpdater = getUpdater(protocol);
        runUpdater(baseUpdater);
        return baseUpdater != null && baseUpdater.getHasUpdateNewResource();
    }
}
