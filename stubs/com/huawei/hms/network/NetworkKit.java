// Stand-in for the maker's HMS network kit entry com.huawei.hms.network.NetworkKit. The stand-in
// HttpClient needs no set-up: init reports success; options, pool and QUIC hints are accepted and unused.
package com.huawei.hms.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class NetworkKit {
    private static final NetworkKit INSTANCE = new NetworkKit();

    public abstract static class Callback {
        public abstract void onResult(boolean status);
    }

    public static void init(Context context, Callback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    public void setOptions(String options) {
    }

    public void initConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
    }

    public void addQuicHint(boolean enableQuic, String... domains) {
    }
}
