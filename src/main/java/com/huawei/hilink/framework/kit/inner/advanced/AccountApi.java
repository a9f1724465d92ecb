/*
 * Supplies the log tag that its callback adapters pass to Log.
 */
package com.huawei.hilink.framework.kit.inner.advanced;

public class AccountApi {

    public static final String TAG = "AccountApi";

    public static String getLogTag() {
        return TAG;
    }

}
