package com.huawei.iconnect.wearable;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.iconnect.wearable.config.IWearableHelpInterface;

/**
 * The iConnect service's wearable detect interface: registers a result listener for a device and
 * a configuration type.
 */
public interface IWearableDetectHelper extends IInterface {
    String DESCRIPTOR = "com.huawei.iconnect.wearable.IWearableDetectHelper";

    void registerHelpListener(IWearableHelpInterface helper, String deviceId, String configType)
            throws RemoteException;

    void unRegisterHelpListener(String deviceId, String configType) throws RemoteException;

    /**
     * Binder side of the interface; asInterface gives the object only when it lives in this process.
     */
    abstract class Stub extends android.os.Binder implements IWearableDetectHelper {
        public static IWearableDetectHelper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWearableDetectHelper ? (IWearableDetectHelper) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
