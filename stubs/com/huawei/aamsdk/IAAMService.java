// Stand-in for the maker's audio device kit class com.huawei.aamsdk.IAAMService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.aamsdk;

public interface IAAMService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IAAMService {
        public static IAAMService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void unregisterCallback(Object p0) throws android.os.RemoteException;

    void registerCallback(Object p0) throws android.os.RemoteException;

    void asyncCall(byte p0, android.os.Bundle p1) throws android.os.RemoteException;

    android.os.Bundle call(byte p0, android.os.Bundle p1) throws android.os.RemoteException;
}
