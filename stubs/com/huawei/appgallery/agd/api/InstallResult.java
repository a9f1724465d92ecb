// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.api.InstallResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.api;

public class InstallResult {
    public InstallResult() {
    }

    public InstallResult(int p0, String p1) {
    }

    public String getPackageName() {
        return "";
    }

    public String getCode() {
        return "";
    }
}
