package com.huawei.hiassistant.platform.base.module.ability;

import android.os.RemoteException;

/**
 * Receives the reply to a command sent to the distributed service: the result, or a timeout.
 */
public abstract class DisCallbackAdapter {
    public abstract void onResult(int code, int type, String result) throws RemoteException;

    public void onTimeout() {
    }
}
