// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.pluginservice.IPluginService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.pluginservice;

public interface IPluginService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IPluginService {
        public static IPluginService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    <R> R getSplitBinder(int p0) throws android.os.RemoteException;

    int checkPluginInstalled(java.util.List<com.huawei.hiai.pdk.pluginservice.PluginRequest> p0) throws android.os.RemoteException;

    <R> R getHostBinder() throws android.os.RemoteException;

    <R> R registerUpdatePlugin(java.util.List<com.huawei.hiai.pdk.pluginservice.PluginRequest> p0, String p1) throws android.os.RemoteException;

    void startInstallPlugin(java.util.List<com.huawei.hiai.pdk.pluginservice.PluginRequest> p0, String p1, Object p2) throws android.os.RemoteException;

    void startInstallPlugin(java.util.List<com.huawei.hiai.pdk.pluginservice.PluginRequest> p0, Object p1, Object p2) throws android.os.RemoteException;
}
