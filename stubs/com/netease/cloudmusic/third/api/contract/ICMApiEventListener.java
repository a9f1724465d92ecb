// Stand-in for the NetEase Cloud Music SDK AIDL (binder) interface ICMApiEventListener. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.netease.cloudmusic.third.api.contract;

public interface ICMApiEventListener extends android.os.IInterface {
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
