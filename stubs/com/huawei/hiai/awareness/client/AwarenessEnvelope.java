// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessEnvelope:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class AwarenessEnvelope {
    public <R> R getArgs() {
        return null;
    }

    public <R> R getInt(String p0) {
        return null;
    }

    public <R> R getObject(String p0) {
        return null;
    }
}
