// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.download.utils.PackageUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview.download.utils;

public class PackageUtils {
    public static boolean isInstallByPackage(Object p0, String p1) {
        return false;
    }
}
