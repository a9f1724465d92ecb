// Stand-in for the maker's HiAI NLU plugin service (the on-device language engine FileSdk asks to
// parse file-search queries). The engine is not on this device: connecting reports "not connected"
// (false) at once, and a query gets no answer (null).
package com.huawei.hiai.nlu.service;

import android.content.Context;

public class NluPluginService {
    /** Told whether the engine service was bound. */
    public interface ConnectCallback {
        void onResult(boolean isConnected);
    }

    public static NluPluginService createNLuService(Context context) {
        return new NluPluginService();
    }

    public void connectService(ConnectCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public String searchFile(String request) {
        return null;
    }

    public void destroy() {
    }
}
