// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class AwarenessManager {
    public AwarenessManager() {
    }

    public AwarenessManager(android.content.Context p0) {
    }

    public AwarenessManager(Object p0) {
    }

    public <R> R getRuntimeLogs(android.os.Bundle p0) {
        return null;
    }

    public <R> R connectService(Object p0) {
        return null;
    }

    public void dispatchBatch(java.util.List<com.huawei.hiai.awareness.client.AwarenessRequest> p0, Object p1) {
    }

    public void disconnectService() {
    }

    public <R> R dispatch(com.huawei.hiai.awareness.client.AwarenessRequest p0) {
        return null;
    }
}
