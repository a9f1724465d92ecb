// Stand-in for the maker's HiAI awareness (context sensing) service client AwarenessManager. The service does not
// run here: connecting never brings the connection up, and a query answers a result of type 0 (no
// value, time 0).
package com.huawei.hiai.awareness.service;

import android.content.Context;
import android.os.Bundle;

public class AwarenessManager {
    public AwarenessManager(Context context) {
    }

    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public void disconnectService() {
    }

    public RequestResult getCurrentAwareness(int type, boolean isCurrent, Bundle extras) {
        return new RequestResult(0, null, 0L);
    }
}
