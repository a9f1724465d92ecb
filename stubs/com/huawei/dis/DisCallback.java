// Stand-in for the maker's distributed interconnect service (DIS) SDK DisCallback: the answer to a DIS command (the command, the
// result code, the result data) or its timeout.
package com.huawei.dis;

import android.os.RemoteException;

public abstract class DisCallback {
    public abstract void onResult(int command, int resultCode, String data) throws RemoteException;

    public void onTimeout() {
    }
}
