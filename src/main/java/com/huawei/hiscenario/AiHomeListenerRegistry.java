package com.huawei.hiscenario;

import android.os.Message;

/**
 * Whole-home event listeners by slot (0: the scene detail page; 1 and 2: the other whole-home
 * pages). A page takes its slot while shown and clears the others; events go to the listener of
 * their slot as handler messages.
 */
public final class AiHomeListenerRegistry {
    private static final int SLOTS = 3;

    private final Listener[] listeners = new Listener[SLOTS];

    private AiHomeListenerRegistry() {
    }

    public static AiHomeListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setListener(int slot, Listener listener) {
        if (slot >= 0 && slot < SLOTS) {
            listeners[slot] = listener;
        }
    }

    /**
     * Hands the event to the listener of the slot; false when none is set.
     */
    public boolean dispatch(int slot, Message event) {
        Listener listener;
        synchronized (this) {
            listener = slot >= 0 && slot < SLOTS ? listeners[slot] : null;
        }
        if (listener == null) {
            return false;
        }
        listener.onEvent(event);
        return true;
    }

    public interface Listener {
        void onEvent(Message event);
    }

    public static final class Holder {
        public static final AiHomeListenerRegistry INSTANCE = new AiHomeListenerRegistry();

        private Holder() {
        }
    }
}
