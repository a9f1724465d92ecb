/* Stand-in for the phone maker's framework extension HwDeviceIdleController (com.huawei.systemmanager.power); no registry serves it. The power-save whitelist is the system's own: nothing changes. */
package com.huawei.systemmanager.power;

import android.os.RemoteException;

public class HwDeviceIdleController {
    public static void removePowerSaveWhitelistApp(String packageName) throws RemoteException {
    }
}
