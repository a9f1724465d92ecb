/*
 * Drives one document card through translation and download. The constructor builds one object for
 * each of the eight states, keyed by enum, and starts in TASK_INIT without running its handle. A
 * transition calls exit on the old state, enter on the new one, then its handle, and handles call
 * transitionTo themselves, so a chain of states can run in one call stack.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.base.util.VaLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StateManager<T> {
    /**
     * One state object per enum value; registering another with the same enum replaces the earlier
     * one.
     */
    public final Map<TransStateEnum, DocumentTranslateStateInterface<T>> states = new HashMap<>();

    public DocumentTranslateStateInterface<T> currentState;


    public StateManager() {
        // 注册所有状态
        registerState(new DocumentInitState<>(this));
        registerState(new DocumentDownloadingCheckState<>(this));
        registerState(new DocumentTranslatingState<>(this));
        registerState(new DocumentTranslatingInterruptState<>(this));
        registerState(new DocumentTranslateCompleteState<>(this));
        registerState(new DocumentDownloadingState<>(this));
        registerState(new DocumentDownloadingInterruptState<>(this));
        registerState(new DocumentDownloadDoneState<>(this));
        // 初始化状态
        currentState = states.get(TransStateEnum.TASK_INIT);
    }

    public boolean cancelCurrent(T viewEntry) {
        return currentState.cancel(viewEntry);
    }

    public void transitionTo(TransStateEnum toState, T viewEntry) {
        // An enum with no registered state is ignored without a log.
        Optional.ofNullable(states.get(toState))
                .ifPresent(newState -> switchState(toState, viewEntry, newState));
    }

    public TransStateEnum getCurrentState() {
        return currentState.getState();
    }

    public final void switchState(TransStateEnum toState, T viewEntry, DocumentTranslateStateInterface<T> newState) {
        // TASK_DONE is final: every later request, TASK_INIT included, is refused.
        if (this.currentState.getState() == TransStateEnum.TASK_DONE) {
            VaLog.warn("TranslateStateManager", "DONE TASK cannot be changed to:{}", toState);
            return;
        }
        // Switching to the current state does nothing, except TASK_INIT, which exits, enters and
        // handles itself again.
        if (currentState != newState || (toState == TransStateEnum.TASK_INIT)) {
            currentState.exit();
            newState.enter();
            // Set before handle, because handle may call transitionTo and that nested call must
            // see this state as current.
            currentState = newState;
            currentState.handle(viewEntry);
        }
    }

    public final void registerState(DocumentTranslateStateInterface<T> state) {
        states.put(state.getState(), state);
    }

    public void restoreState(int stateCode) {
        // Saved in-progress codes restore as interrupted ones, e.g. a saved 6 (DOWNLOADING)
        // becomes 7 (DOWNLOADING_INTERRUPTED).
        if (stateCode == TransStateEnum.TRANSLATING.getStateCode()) {
            stateCode = TransStateEnum.TRANSLATING_INTERRUPTED.getStateCode();
        } else if ((stateCode == TransStateEnum.DOWNLOADING.getStateCode()
            || stateCode == TransStateEnum.DOWNLOAD_CHECKING.getStateCode())) {
            stateCode = TransStateEnum.DOWNLOADING_INTERRUPTED.getStateCode();
        }
        // No enter, exit or handle runs here, and a code that matches no state leaves currentState
        // unchanged.
        for (TransStateEnum state : states.keySet()) {
            if (state.getStateCode() == stateCode) {

                currentState = states.get(state);
                VaLog.info("TranslateStateManager", "restoreState to :{}", currentState);
                break;
            }
        }
    }

    public boolean retry(T viewEntry) {
        VaLog.info("TranslateStateManager", "retry and currentState:{}", getCurrentState());
        TransStateEnum currentState = getCurrentState();
        if (currentState == TransStateEnum.TASK_DONE) {
            VaLog.warn("TranslateStateManager", "DONE TASK cannot be cancel");
        } else if (currentState == TransStateEnum.DOWNLOADING_INTERRUPTED
                || currentState == TransStateEnum.DOWNLOAD_CHECKING) {
            // From DOWNLOAD_CHECKING itself, switchState sees the same state and does nothing, yet
            // true is still returned.
            transitionTo(TransStateEnum.DOWNLOAD_CHECKING, viewEntry);
            return true;
        } else if (currentState == TransStateEnum.TRANSLATING_INTERRUPTED || currentState == TransStateEnum.TASK_INIT) {
            // 不重试，也不告警
        } else {
            VaLog.warn("TranslateStateManager", "not support retry:{}", currentState);
        }
        return false;
    }
}
