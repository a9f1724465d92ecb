// Stand-in for the maker's HiAI awareness (context sensing) SDK client AwarenessManager. The awareness
// service does not run here: connecting fails (false, the connection is never told it is up),
// dispatch refuses (false), a batch reports a failed result (SERVICE_UNAVAILABLE) to its listener, and
// there are no runtime logs.
package com.huawei.hiai.awareness.client;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public class AwarenessManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    public AwarenessManager(Context context) {
    }

    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public void disconnectService() {
    }

    public boolean dispatch(AwarenessRequest request) {
        return false;
    }

    public void dispatchBatch(List<AwarenessRequest> requests, OnResultListener listener) {
        if (listener == null) {
            return;
        }
        try {
            listener.onResult(new AwarenessResult(SERVICE_UNAVAILABLE));
        } catch (RemoteException e) {
            // local listener: nothing to recover
        }
    }

    public String[] getRuntimeLogs(Bundle args) {
        return new String[0];
    }
}
