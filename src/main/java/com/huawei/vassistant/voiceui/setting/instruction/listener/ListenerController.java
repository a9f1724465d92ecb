/*
 * Keeps one process-wide list of refresh listeners that callers can register, remove and notify.
 * The single instance is created when the nested holder class is first loaded, and every add,
 * remove and notify call synchronizes on that instance. The list is created only on the first add,
 * so notifying or removing before any listener was added does nothing.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

import java.util.ArrayList;

public class ListenerController {
    public ArrayList<RefreshListener> listeners;

    public ListenerController() {
    }

    public static class InstanceHolder {
        public static final ListenerController INSTANCE = new ListenerController();

        public static ListenerController getInstance() {
            return INSTANCE;
        }
    }

    public static ListenerController getInstance() {
        return InstanceHolder.getInstance();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public synchronized void addListener(RefreshListener refreshListener) {
        if (this.listeners == null) {
            // Starts with capacity 0 because the list only exists once a listener is added.
            this.listeners = new ArrayList<>(0);
        }
        // Duplicates are not checked, so a listener added twice is called twice for each refresh.
        this.listeners.add(refreshListener);
    }

    public synchronized void notifyRefresh() {
        if (this.listeners != null) {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                this.listeners.get(i).onRefresh();
            }
        }
    }

    public synchronized void removeListener(RefreshListener refreshListener) {
        if (this.listeners != null) {
            // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
            // stays registered once after one removal.
            this.listeners.remove(refreshListener);
        }
    }
}
