// Stand-in for the maker's voice settings service interface AIDL (binder) interface ISettingsService. The service behind it
// (the clock app's) does not run on this device: Stub.asInterface makes no proxy, it gives only a binder of this process
// that implements the interface itself, as a local AIDL binder is given.
package com.huawei.hivoice;

public interface ISettingsService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ISettingsService {
        public static ISettingsService asInterface(android.os.IBinder binder) {
            return binder instanceof ISettingsService ? (ISettingsService) binder : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void handleEvent(android.content.Intent p0) throws android.os.RemoteException;

    void registerCallback(ISettingsServiceCallback callback) throws android.os.RemoteException;

    void unregisterCallback(ISettingsServiceCallback callback) throws android.os.RemoteException;
}
