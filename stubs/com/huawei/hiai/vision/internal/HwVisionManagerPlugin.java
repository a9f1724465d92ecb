// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.internal.HwVisionManagerPlugin:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.internal;

public class HwVisionManagerPlugin {
    public static com.huawei.hiai.vision.internal.HwVisionManagerPlugin getInstance() {
        return new HwVisionManagerPlugin();
    }

    public static <R> R getPluginService() {
        return null;
    }
}
