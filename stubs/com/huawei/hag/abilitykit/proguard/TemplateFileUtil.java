// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.TemplateFileUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class TemplateFileUtil {
    public static <R> R getFileNameFromHanceConfigFile(android.content.Context p0, String p1, String p2, String p3) {
        return null;
    }

    public static <R> R getFileNameFromConfigFile(android.content.Context p0, String p1, String p2) {
        return null;
    }

    public static <R> R readTemplateFile(String p0) {
        return null;
    }
}
