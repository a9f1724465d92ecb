// Stand-in for the NetEase Cloud Music third-party API's AIDL (binder) interface ICMApiCallback. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.netease.cloudmusic.third.api.contract;

public interface ICMApiCallback extends android.os.IInterface {
    void onReturn(android.os.Bundle bundle) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICMApiCallback {
        public static ICMApiCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
