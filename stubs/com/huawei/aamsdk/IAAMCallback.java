// Stand-in for the maker's audio manager (AAM) service AIDL callback IAAMCallback: the app's binder
// callback for AAM service reports. The AAM service does not run here, so it is never called and
// Stub.asInterface makes no proxy (null).
package com.huawei.aamsdk;

public interface IAAMCallback extends android.os.IInterface {
    void aamServiceCallback(byte method, android.os.Bundle args) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IAAMCallback {
        public static IAAMCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
