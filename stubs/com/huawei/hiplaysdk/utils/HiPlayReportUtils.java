// Stand-in for the maker's HiPlay SDK event reporter: the SDK's analytics server is not available
// here, so each event is written to the log only.
package com.huawei.hiplaysdk.utils;

import android.util.Log;

public class HiPlayReportUtils {
    public static void report(String mac, int eventId, String value, int resultCode) {
        Log.i("HiPlayReport", "event " + eventId + " device " + BluetoothUtils2.maskMac(mac) + " value " + value
            + " result " + resultCode);
    }
}
