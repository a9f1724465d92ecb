// Stand-in for the maker's subscription service AIDL (binder) interface SubscribeDecisionListener. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.common.service;

public interface SubscribeDecisionListener extends android.os.IInterface {
    void onNotify(String type, java.util.Map result) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements SubscribeDecisionListener {
        public static SubscribeDecisionListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
