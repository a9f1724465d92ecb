// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface IModelCore. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.aimodel;

public interface IModelCore extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IModelCore {
        public static IModelCore asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    java.util.List<com.huawei.hiai.pdk.aimodel.oucmodel.ModelQueryResult> queryModel(java.util.List<String> resIds) throws android.os.RemoteException;

    boolean subscribeModel(String resId) throws android.os.RemoteException;

    boolean unSubscribeModel(String resId) throws android.os.RemoteException;
}
