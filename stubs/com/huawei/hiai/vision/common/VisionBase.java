// Stand-in for the maker's HiAI vision SDK VisionBase: the base of the vision detectors and the
// connection to the HiAI vision engine service. The engine is not on this device: init reports
// onServiceDisconnect to its callback at once, and a detector has no plugin requests or configuration.
package com.huawei.hiai.vision.common;

public abstract class VisionBase {
    public VisionBase() {
    }

    public VisionBase(android.content.Context p0) {
    }

    public int getAPIID() {
        return 0;
    }

    public int getEngineType() {
        return 0;
    }

    public java.util.List<com.huawei.hiai.pdk.pluginservice.PluginRequest> getPluginRequest() {
        return java.util.Collections.emptyList();
    }

    public static void destroy() {
    }

    public com.huawei.hiai.vision.visionkit.common.VisionConfiguration getConfiguration() {
        return null;
    }

    public static void init(android.content.Context context, com.huawei.hiai.vision.common.ConnectionCallback callback) {
        if (callback != null) {
            callback.onServiceDisconnect();
        }
    }
}
