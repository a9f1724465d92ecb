// Stand-in for the NetEase Cloud Music third-party API's AIDL (binder) interface ICMApiEventListener. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.netease.cloudmusic.third.api.contract;

public interface ICMApiEventListener extends android.os.IInterface {
    java.util.List<String> events() throws android.os.RemoteException;

    void onEvent(String event, android.os.Bundle bundle) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICMApiEventListener {
        public static ICMApiEventListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
