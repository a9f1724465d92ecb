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

    void executeAsync(String method, String token, android.os.Bundle data, ICMApiCallback callback)
        throws android.os.RemoteException;

    void registerEventListener(ICMApiEventListener listener) throws android.os.RemoteException;

    void unregisterEventListener(ICMApiEventListener listener) throws android.os.RemoteException;
}
