// Stand-in for the maker's HiAI plugin service SDK IPluginService: the AIDL interface of the HiAI engine's
// plugin service (installed plugins, their binders, installs). The service does not run here, so
// nothing binds to it and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.pluginservice;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public interface IPluginService extends android.os.IInterface {
    IBinder getSplitBinder(int pluginId) throws RemoteException;

    IBinder getHostBinder() throws RemoteException;

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    int[] registerUpdatePlugin(List<PluginRequest> requests, String packageName) throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
        throws RemoteException;

    abstract class Stub extends android.os.Binder implements IPluginService {
        public static IPluginService asInterface(IBinder binder) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
