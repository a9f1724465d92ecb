// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.BundlePackInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base;

public class BundlePackInfo {
    public com.huawei.ohos.localability.base.BundlePackInfo.PackageSummary b = null;

    public static class ModuleAbilityInfo {
        public java.lang.CharSequence a = null;

        public boolean c = false;
    }

    public static class ModuleConfigInfo {
        public java.util.List d = null;
    }

    public static class PackageSummary {
        public java.util.List b = null;
    }
}
