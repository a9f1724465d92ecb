// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessSnapshot:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class AwarenessSnapshot {
    public static com.huawei.hiai.awareness.client.AwarenessSnapshot create(int p0) {
        return new AwarenessSnapshot();
    }

    public com.huawei.hiai.awareness.client.AwarenessSnapshot putArg(String p0, int p1) {
        return null;
    }
}
