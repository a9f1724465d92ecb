// Stand-in for the maker's AppGallery download SDK (AGD) InstallResult: a package's download/install status code
// as reported to OnAppStatusChangedListener (code -1: unknown).
package com.huawei.appgallery.agd.api;

public class InstallResult {
    private final int code;
    private final String packageName;

    public InstallResult(int code, String packageName) {
        this.code = code;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCode() {
        return code;
    }
}
