// Stand-in for the maker's app market download service AIDL (binder) interface IDownloadCallback. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.appmarket.service.externalservice.distribution.download;

public interface IDownloadCallback extends android.os.IInterface {
    String getDownloadRegisterKey() throws android.os.RemoteException;

    void refreshAppStatus(String packageName, int statusType, int statusCode, int progress)
        throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IDownloadCallback {
        public static IDownloadCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
