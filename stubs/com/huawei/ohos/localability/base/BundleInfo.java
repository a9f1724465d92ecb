// Stand-in for the maker's HarmonyOS local ability SDK BundleInfo: an installed HarmonyOS bundle; a() gives its
// HAP modules (the SDK's member names are obfuscated).
package com.huawei.ohos.localability.base;

import java.util.ArrayList;
import java.util.List;

public class BundleInfo {
    private final List<HapModuleInfo> hapModuleInfos = new ArrayList<>();

    public List<HapModuleInfo> a() {
        return hapModuleInfos;
    }
}
