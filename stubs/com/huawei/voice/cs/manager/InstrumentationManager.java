// Stand-in for the maker's voice component SDK InstrumentationManager: injects a key press (down and
// up) into the app through stock android.app.Instrumentation, on a worker thread (the call blocks
// and may not run on the main thread). Injection the system refuses is logged and dropped.
package com.huawei.voice.cs.manager;

import android.app.Instrumentation;
import android.util.Log;

public class InstrumentationManager {
    private static final InstrumentationManager INSTANCE = new InstrumentationManager();

    public static InstrumentationManager getInstance() {
        return INSTANCE;
    }

    public void sendKeyDownUp(int keyCode) {
        new Thread(() -> {
            try {
                new Instrumentation().sendKeyDownUpSync(keyCode);
            } catch (SecurityException | IllegalStateException e) {
                Log.w("InstrumentationManager", "key injection refused: " + keyCode);
            }
        }, "InstrumentationManager").start();
    }
}
