// Stand-in for the maker's voice settings service interface class com.huawei.hivoice.ISettingsService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hivoice;

public interface ISettingsService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ISettingsService {
        public static ISettingsService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void handleEvent(android.content.Intent p0) throws android.os.RemoteException;

    void registerCallback(Object p0) throws android.os.RemoteException;

    void unregisterCallback(Object p0) throws android.os.RemoteException;
}
