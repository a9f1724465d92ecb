// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.aimodel.IModelCore:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.aimodel;

public interface IModelCore extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IModelCore {
        public static IModelCore asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    <R> R queryModel(java.util.List<String> p0) throws android.os.RemoteException;

    <R> R subscribeModel(String p0) throws android.os.RemoteException;

    <R> R unSubscribeModel(String p0) throws android.os.RemoteException;
}
