// Stand-in for the maker's voice component SDK class com.huawei.voice.cs.manager.InstrumentationManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.voice.cs.manager;

public class InstrumentationManager {
    public static com.huawei.voice.cs.manager.InstrumentationManager getInstance() {
        return new InstrumentationManager();
    }

    public static void sendKeyDownUp(int p0) {
    }
}
