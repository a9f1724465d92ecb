// Stand-in for the maker's HiAI vision SDK HwVisionManagerPlugin: the HiAI engine's plugin service (to
// register vision plugins for download). The engine is not on this device: the service it gives refuses every
// request (codes -1, no binders, installs report onResult(-1)).
package com.huawei.hiai.vision.internal;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;

import java.util.List;

public class HwVisionManagerPlugin {
    private static final HwVisionManagerPlugin INSTANCE = new HwVisionManagerPlugin();

    private final IPluginService unavailableService = new IPluginService() {
        @Override
        public IBinder getSplitBinder(int pluginId) {
            return null;
        }

        @Override
        public IBinder getHostBinder() {
            return null;
        }

        @Override
        public int checkPluginInstalled(List<PluginRequest> requests) {
            return -1;
        }

        @Override
        public int[] registerUpdatePlugin(List<PluginRequest> requests, String packageName) {
            return new int[] {-1};
        }

        @Override
        public void startInstallPlugin(List<PluginRequest> requests, String packageName,
                ILoadPluginCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResult(-1);
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    public static HwVisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    public IPluginService getPluginService() {
        return unavailableService;
    }
}
