// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.DeviceTypeUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class DeviceTypeUtils {
    public static java.lang.Float getFloatValue(android.content.Context p0, String p1, String p2, float p3) {
        return null;
    }

    public static boolean isModuleInstalled(String p0, String p1) {
        return false;
    }

    public static void setMaxFontScale(android.content.Context p0, float p1, android.widget.TextView p2) {
    }

    public static void runAsync(com.huawei.hag.abilitykit.proguard.SnapshotLoader p0) {
    }

    public static <R> R getSystemProperty(String p0, String p1) {
        return null;
    }

    public static <R> R matchVersion(String p0, java.util.regex.Pattern p1) {
        return null;
    }

    public static <R> R isVersionAtLeast(String p0, String p1) {
        return null;
    }

    public static int getDimensionPixelSize(int p0) {
        return 0;
    }

    public static String getDeviceType() {
        return "";
    }
}
