/* Stand-in for the phone maker's framework extension BtTwsWearDetectionEx (com.huawei.android.bluetooth); no registry serves it. Earbud wear detection is the maker's own: reported unsupported (0). */
package com.huawei.android.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BtTwsWearDetectionEx {
    public static int getTwsWearDetectionSupport(BluetoothDevice device) {
        return 0;
    }

    public static int getTwsWearState(BluetoothDevice device, int part) {
        return 0;
    }
}
