/* Stand-in for the phone maker's framework extension HuaweiPowerKit (com.huawei.android.powerkit); no registry serves it. The power service is the device's own: no instance is handed out, so callers take their no-power-kit path. */
package com.huawei.android.powerkit;

import android.content.Context;
import android.os.RemoteException;

public class HuaweiPowerKit {
    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        return null;
    }

    public boolean applyForResourceUse(String module, int resourceType, long timeoutMs, String reason)
            throws RemoteException {
        return false;
    }

    public boolean unapplyForResourceUse(String module, int resourceType, String reason) throws RemoteException {
        return false;
    }

    public boolean isUserSleeping() throws RemoteException {
        return false;
    }

    public boolean registerListener(Sink sink, int stateType) throws RemoteException {
        return false;
    }

    public boolean unregisterListener(Sink sink, int stateType) throws RemoteException {
        return false;
    }
}
