// Stand-in for the maker's FGC (scenario engine) SDK FGCDispatcher: keeps the registered manual-state
// listeners and tells each of them the state of a scenario run by hand, which the virtual app service's
// stand-in (com.huawei.fgc.virtual.VirtualApp) reports when it runs one.
package com.huawei.fgc.dispatch;

import android.content.Intent;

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

    /** Tells every listener the manual-state intent (action com.huawei.fgc.action.manual_state). */
    public void notifyManualState(Intent intent) {
        for (OnManualState listener : listeners) {
            listener.onManualState(intent);
        }
    }
}
