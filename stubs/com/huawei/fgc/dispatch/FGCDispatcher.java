// Stand-in for the maker's FGC (scenario engine) SDK FGCDispatcher: keeps the registered manual-state
// listeners. The scenario engine that would report manual runs is not on this device, so they are
// never called.
package com.huawei.fgc.dispatch;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FGCDispatcher implements IFGCDispatcher {
    private static final FGCDispatcher INSTANCE = new FGCDispatcher();

    private final Set<OnManualState> listeners = new CopyOnWriteArraySet<>();

    public static FGCDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void addManualState(OnManualState listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeManualState(OnManualState listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
