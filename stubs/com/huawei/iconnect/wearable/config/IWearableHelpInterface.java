// Stand-in for the maker's iConnect wearable SDK AIDL (binder) interface IWearableHelpInterface. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.iconnect.wearable.config;

public interface IWearableHelpInterface extends android.os.IInterface {
    void onGetDataFailed(String errMsg) throws android.os.RemoteException;

    void onGetDataSuccessed(String result) throws android.os.RemoteException;

    void onSetConfigFailed(String deviceId, String operation) throws android.os.RemoteException;

    void onSetConfigSuccessed(String result, String operation) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IWearableHelpInterface {
        public static IWearableHelpInterface asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
