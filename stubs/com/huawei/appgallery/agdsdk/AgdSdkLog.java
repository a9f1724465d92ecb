// Stand-in for the maker's app store SDK logger com.huawei.appgallery.agdsdk.AgdSdkLog: writes to android.util.Log.
package com.huawei.appgallery.agdsdk;

import android.util.Log;

public class AgdSdkLog {
    public static final AgdSdkLog LOG = new AgdSdkLog();

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
