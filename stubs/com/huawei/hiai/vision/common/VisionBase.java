// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.common.VisionBase:
// the service is not available here; calls do nothing and report nothing.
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
        return null;
    }

    public static void destroy() {
    }

    public com.huawei.hiai.vision.visionkit.common.VisionConfiguration getConfiguration() {
        return null;
    }

    public static void init(android.content.Context p0, com.huawei.hiai.vision.common.ConnectionCallback p1) {
    }
}
