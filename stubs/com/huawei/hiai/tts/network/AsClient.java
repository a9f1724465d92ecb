// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.network.AsClient:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.network;

public class AsClient {
    public AsClient() {
    }

    public AsClient(android.content.Context p0, Object p1, android.os.Bundle p2) {
    }

    public void doVoiceCloneWs(android.os.Bundle p0, android.os.Bundle p1, Object p2) {
    }

    public void webSocketSend(byte[] p0) {
    }

    public <R> R webSocketSend(String p0) {
        return null;
    }

    public void doVoiceClone(android.os.Bundle p0, android.os.Bundle p1) {
    }

    public static class AsClientCallback {
    }
}
