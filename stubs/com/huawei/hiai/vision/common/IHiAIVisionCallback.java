// Stand-in for the maker's HiAI vision SDK AIDL (binder) interface IHiAIVisionCallback. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.vision.common;

public interface IHiAIVisionCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IHiAIVisionCallback {
        public static IHiAIVisionCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onResult(android.os.Bundle result) throws android.os.RemoteException;

    void onInfo(android.os.Bundle info) throws android.os.RemoteException;

    void onError(int errorCode) throws android.os.RemoteException;
}
