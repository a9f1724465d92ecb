// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.common.VisionParam:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.common;

public class VisionParam {
    public VisionParam() {
    }

    public VisionParam(java.util.concurrent.locks.Lock p0, java.util.concurrent.locks.Condition p1, int p2, java.util.concurrent.TimeUnit p3) {
    }
}
