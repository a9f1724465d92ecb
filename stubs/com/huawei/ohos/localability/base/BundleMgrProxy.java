// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.BundleMgrProxy:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base;

public class BundleMgrProxy {
    public static final java.util.Optional<com.huawei.ohos.localability.base.BundleInfo> INSTANCE = null;
}
