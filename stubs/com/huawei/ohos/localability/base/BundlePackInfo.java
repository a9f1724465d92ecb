// Stand-in for the maker's HarmonyOS local ability SDK BundlePackInfo: a bundle's pack description (the SDK's
// member names are obfuscated): b the package summary, whose b lists the modules, each with d its abilities, each
// with a its name and c whether other apps may start it.
package com.huawei.ohos.localability.base;

import java.util.List;

public class BundlePackInfo {
    public PackageSummary b;

    public static class PackageSummary {
        public List<ModuleConfigInfo> b;
    }

    public static class ModuleConfigInfo {
        public List<ModuleAbilityInfo> d;
    }

    public static class ModuleAbilityInfo {
        public String a;

        public boolean c;
    }
}
