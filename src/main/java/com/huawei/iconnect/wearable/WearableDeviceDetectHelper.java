/*
 * Looks up the wearable detect helper system service by name and registers or unregisters a help
 * callback with it for a device id and config type. Each call looks the service up again rather
 * than caching it. A missing service or any exception from the call becomes false.
 */
package com.huawei.iconnect.wearable;

import android.os.IBinder;
import android.util.Log;

import com.huawei.android.os.ServiceManagerEx;
import com.huawei.iconnect.wearable.config.IWearableHelpInterface;

/**
 * wearable device detect helper
 *
 */
public class WearableDeviceDetectHelper {
    private static final String TAG = "AIDLWearableDeviceDetectHelper";

    /**
     * get wearable detect helper
     *
     * @return wearable detect helper
     */
    public static IWearableDetectHelper getDetectHelper() {
        IBinder service = ServiceManagerEx.getService("com.huawei.iconnect.ConnectService");
        IWearableDetectHelper helper;
        if (service != null) {
            helper = IWearableDetectHelper.Stub.asInterface(service);
            if (helper == null) {
                Log.d(TAG, "sWearableDetectHelper is null");
            }
        } else {
            helper = null;
        }

        return helper;
    }

    /**
     * register helper lister
     *
     * @param helper helper
     * @param deviceId deviceId
     * @param configType configType
     * @return register helper lister
     */
    public static boolean registerHelpListener(IWearableHelpInterface helper, String deviceId,
            String configType) {
        // A fresh lookup means a service restarted since the last call is found again without
        // extra handling.
        IWearableDetectHelper wearableDetectHelper = getDetectHelper();
        if (wearableDetectHelper == null) {
            Log.d(TAG, "sWearableDetectHelper failed");
            return false;
        }

        try {
            Log.d(TAG, "registerListener");
            wearableDetectHelper.registerHelpListener(helper, deviceId, configType);
        } catch (Exception e) {
            Log.d(TAG, "register failed ");
            return false;
        }

        return true;
    }

    /**
     * un register help listener
     *
     * @param deviceId deviceId
     * @param configType configType
     * @return un register help listener
     */
    public static boolean unregisterHelpListener(String deviceId, String configType) {
        IWearableDetectHelper wearableDetectHelper = getDetectHelper();
        if (wearableDetectHelper == null) {
            Log.d(TAG, "sWearableDetectHelper failed");
            return false;
        }

        try {
            Log.d(TAG, "unregisterListener");
            // The remote unregister is keyed by device id and config type only, matching the
            // values passed at registration.
            wearableDetectHelper.unRegisterHelpListener(deviceId, configType);
        } catch (Exception e) {
            Log.d(TAG, "unregister failed");
            return false;
        }

        return true;
    }
}
