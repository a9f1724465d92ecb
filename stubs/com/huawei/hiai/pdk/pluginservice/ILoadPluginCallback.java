// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.pluginservice;

public interface ILoadPluginCallback extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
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
