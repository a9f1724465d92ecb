// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class AwarenessRequest {
    public static <R> R registerFence(com.huawei.hiai.awareness.client.AwarenessFence p0, Object p1) {
        return null;
    }

    public static <R> R buildQuery(String p0, com.huawei.hiai.awareness.client.QueryObject p1, Object p2) {
        return null;
    }

    public static <R> R getSnapshot(com.huawei.hiai.awareness.client.AwarenessSnapshot p0, Object p1) {
        return null;
    }
}
