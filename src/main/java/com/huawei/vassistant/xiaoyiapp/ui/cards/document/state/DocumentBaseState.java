/*
 * Base for the document task states: subclasses supply getState, while enter, exit and cancel here
 * only log that state, and cancel returns false so a state stops nothing unless it overrides
 * cancel.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import android.util.Pair;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;

public abstract class DocumentBaseState<ViewEntry> implements DocumentTranslateStateInterface<ViewEntry> {
    private static final String TAG = "DocumentBaseState";

    StateManager<ViewEntry> stateManager;

    public DocumentBaseState(StateManager<ViewEntry> stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public abstract TransStateEnum getState();

    @Override
    public boolean cancel(ViewEntry viewEntry) {
        VaLog.debug(TAG, "[{}] task cancel", getState());
        return false;
    }

    /**
     * Caches the file id together with this manager under one key shared by every state;
     * DocumentDownloadDoneState removes that key when the task finishes.
     */
    public void setCurrentManagerCache(String fileId) {
        MemoryCache.put("translateStateManger", new Pair<>(fileId, this.stateManager));
    }

    @Override
    public void enter() {
        VaLog.debug(TAG, "[{}] enter", getState());
    }

    @Override
    public void exit() {
        VaLog.debug(TAG, "[{}] exit", getState());
    }
}
