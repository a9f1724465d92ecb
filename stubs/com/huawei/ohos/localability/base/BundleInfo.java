// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.BundleInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base;

public class BundleInfo {
    public <R> R a() {
        return null;
    }
}
