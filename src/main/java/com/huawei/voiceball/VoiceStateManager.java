/*
 * Holds the current and previous animation State and broadcasts changes and sound levels to
 * listeners kept as weak references. Every public method synchronizes on the manager, so callers
 * on different threads see a consistent state, and listener callbacks run while that lock is held.
 */
package com.huawei.voiceball;

import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VoiceStateManager {
    static final int RHYTHM_FREQ_MAX = 100;

    static final int RHYTHM_FREQ_MIN = 0;

    private static final String TAG = "VoiceStateManager";

    private State mLastState;

    private State mCurrentState;

    /**
     * Matched by the WeakReference object itself, because WeakReference does not override equals;
     * unregistering needs the same instance that was registered.
     */
    private ArrayList<WeakReference<StateChangeListener>> mListenerRefs;

    public VoiceStateManager() {
        mListenerRefs = new ArrayList<>(0);
    }

    public synchronized State getCurrentState() {
        return mCurrentState;
    }

    public synchronized State getLastState() {
        return mLastState;
    }

    public synchronized void registerStateChangeListener(WeakReference<StateChangeListener> listenerRef) {
        // Null references and references already registered are both ignored.
        if (listenerRef == null || mListenerRefs.contains(listenerRef)) {
            Logger.warn(TAG, "registerStateChangeListener, listener is null");
            return;
        }
        mListenerRefs.add(listenerRef);
    }

    public synchronized void reportSoundLevel(int soundLevel) {
        int length = mListenerRefs.size();
        WeakReference<StateChangeListener> listenerRef = null;
        StateChangeListener listener = null;
        // Iterates the live list; cleared references are logged and left in place rather than
        // removed.
        for (int i = 0; i < length; i++) {
            listenerRef = mListenerRefs.get(i);
            listener = listenerRef.get();
            if (listener != null) {
                listener.soundLevelUpdated(soundLevel);
            } else {
                Logger.warn(TAG, "onStateChange, listener is null");
            }
        }
    }

    public synchronized void resetState() {
        // Listeners are not told of a reset; the next transferTo reports NONE as the last state.
        mCurrentState = mLastState = State.NONE;
    }

    public synchronized void transferTo(State nextState) {
        if (mCurrentState == nextState) {
            Logger.info(TAG, "has been in state : " + nextState + ", no need transfer to");
            return;
        }
        Logger.info(TAG, "transferTo from " + mCurrentState + " to " + nextState);
        // The last state updates only on a real change, so repeated transfers to the same state
        // never overwrite it.
        mLastState = mCurrentState;
        mCurrentState = nextState;
        // Notifies from a copy, so a listener that registers or unregisters during its callback
        // cannot shift the indices mid-loop.
        ArrayList<WeakReference<StateChangeListener>> listenerRefs = new ArrayList<>(mListenerRefs);
        int length = listenerRefs.size();
        WeakReference<StateChangeListener> listenerRef = null;
        StateChangeListener listener = null;
        for (int i = 0; i < length; i++) {
            listenerRef = listenerRefs.get(i);
            listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mLastState, mCurrentState);
            } else {
                Logger.warn(TAG, "onStateChange, listener is null");
            }
        }
    }

    public synchronized void unRegisterStateChangeListener(WeakReference<StateChangeListener> listenerRef) {
        if (listenerRef == null) {
            Logger.warn(TAG, "unRegisterStateChangeListener, listener is null");
            return;
        }
        mListenerRefs.remove(listenerRef);
    }

    public enum State {
        STATIC(-2), // initial
        NONE(-1), // don't know
        WAITING(0), // idle
        INPUTTING(1), // microphone
        THINKING(2), // AI is thinking
        PRESENT(3),  // tts
        INPUTTING_DIRECTLY(4);

        private int index;

        State(int index) {
            this.index = index;
        }

        public int getState() {
            return index;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            return sb.append(name()).append("(").append(index).append(")").toString();
        }
    }

    public interface StateChangeListener {
        void onStateChanged(State lastState, State newState);

        void soundLevelUpdated(int soundLevel);
    }
}
