// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.HapModuleInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base;

public class HapModuleInfo {
    public <R> R a() {
        return null;
    }

    public <R> R b() {
        return null;
    }
}
