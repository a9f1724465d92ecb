// Stand-in for the maker's HarmonyOS local ability SDK HapModuleInfo: one HAP module of a bundle; a() its module
// name, b() its version name (the SDK's member names are obfuscated).
package com.huawei.ohos.localability.base;

public class HapModuleInfo {
    private String moduleName;
    private String versionName;

    public String a() {
        return moduleName;
    }

    public String b() {
        return versionName;
    }
}
