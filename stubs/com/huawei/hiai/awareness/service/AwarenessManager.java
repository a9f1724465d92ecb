// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.service.AwarenessManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.service;

public class AwarenessManager {
    public AwarenessManager() {
    }

    public AwarenessManager(Object p0) {
    }

    public AwarenessManager(android.content.Context p0) {
    }

    public void connectService(Object p0) {
    }

    public void disconnectService() {
    }

    public <R> R getCurrentAwareness(int p0, boolean p1, android.os.Bundle p2) {
        return null;
    }
}
