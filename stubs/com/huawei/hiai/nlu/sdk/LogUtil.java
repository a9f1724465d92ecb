// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.nlu.sdk.LogUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.nlu.sdk;

public class LogUtil {
    public static void e(String p0, String p1) {
    }
}
