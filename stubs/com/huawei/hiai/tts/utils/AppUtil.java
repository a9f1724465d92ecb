// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.utils.AppUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.utils;

public class AppUtil {
    public static String getAppPackageName() {
        return "";
    }

    public static String getAppVersionName() {
        return "";
    }
}
