// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessFence:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class AwarenessFence {
    public static com.huawei.hiai.awareness.client.AwarenessFence create(String p0) {
        return new AwarenessFence();
    }

    public void putArg(String p0, int p1) {
    }

    public void putArg(String p0, byte p1) {
    }

    public void putArg(String p0, long p1) {
    }

    public void putArg(String p0, boolean p1) {
    }

    public void putArg(String p0, String p1) {
    }

    public void putArg(String p0, float p1) {
    }

    public void putArg(String p0, double p1) {
    }

    public static <R> R parseFrom(com.huawei.hiai.awareness.client.AwarenessEnvelope p0) {
        return null;
    }

    public <R> R getArgs() {
        return null;
    }

    public <R> R getState() {
        return null;
    }
}
