// Stand-in for the maker's accessory service AIDL listener ICommonAccessoryDeviceListener: the app's
// binder callback for accessory (wearable) data-channel events. The accessory service does not run
// here, so it is never called and Stub.asInterface makes no proxy (null).
package com.huawei.accessory;

public interface ICommonAccessoryDeviceListener extends android.os.IInterface {
    void onDeviceConnected(String address) throws android.os.RemoteException;

    void onDeviceDisconnect(String address) throws android.os.RemoteException;

    void onReceiveData(String address, byte[] data) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICommonAccessoryDeviceListener {
        public static ICommonAccessoryDeviceListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
