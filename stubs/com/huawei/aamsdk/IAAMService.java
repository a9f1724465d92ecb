// Stand-in for the maker's audio device kit AIDL (binder) interface IAAMService. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.aamsdk;

public interface IAAMService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IAAMService {
        public static IAAMService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void unregisterCallback(IAAMCallback callback) throws android.os.RemoteException;

    void registerCallback(IAAMCallback callback) throws android.os.RemoteException;

    void asyncCall(byte p0, android.os.Bundle p1) throws android.os.RemoteException;

    android.os.Bundle call(byte p0, android.os.Bundle p1) throws android.os.RemoteException;
}
