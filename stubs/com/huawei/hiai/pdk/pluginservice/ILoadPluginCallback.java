// Stand-in for the maker's HiAI plugin service SDK ILoadPluginCallback: the app's binder callback for a plugin
// install (progress and result). The plugin service does not run here, so it is never called.
package com.huawei.hiai.pdk.pluginservice;

import android.os.RemoteException;

public interface ILoadPluginCallback extends android.os.IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(int result) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ILoadPluginCallback {
        public static ILoadPluginCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
