// Stand-in for the maker's HMS SDK HMSPackageManager: the package name of HMS Core (com.huawei.hwid),
// the app that serves HMS requests. Whether it is installed is the callers' business.
package com.huawei.hms.utils;

import android.app.Activity;
import android.content.Context;

public class HMSPackageManager {
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public static HMSPackageManager getInstance(Activity activity) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return HMS_PACKAGE;
    }

    public String getHMSPackageNameForMultiService() {
        return HMS_PACKAGE;
    }
}
