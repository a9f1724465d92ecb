// Stand-in for the maker's HMS SDK class com.huawei.hms.utils.HMSPackageManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.utils;

public class HMSPackageManager {
    public static com.huawei.hms.utils.HMSPackageManager getInstance(android.content.Context p0) {
        return new HMSPackageManager();
    }

    public static com.huawei.hms.utils.HMSPackageManager getInstance(android.app.Activity p0) {
        return new HMSPackageManager();
    }

    public String getHMSPackageNameForMultiService() {
        return "";
    }

    public String getHMSPackageName() {
        return "";
    }
}
