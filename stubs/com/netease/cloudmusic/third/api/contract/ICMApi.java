// Stand-in for the NetEase Cloud Music SDK AIDL (binder) interface ICMApi. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.netease.cloudmusic.third.api.contract;

public interface ICMApi extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ICMApi {
        public static ICMApi asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void executeAsync(String p0, String p1, android.os.Bundle p2, Object p3) throws android.os.RemoteException;

    void registerEventListener(Object p0) throws android.os.RemoteException;

    void unregisterEventListener(Object p0) throws android.os.RemoteException;
}
