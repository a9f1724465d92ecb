/*
 * Keeps package, build and version details as private static fields with fixed initial values.
 */
package com.ixnotec.common;

public final class VersionInfo {
    private static String packageName = "com.ixnotec.common";
    private static String buildType = "release";
    private static String buildTag = "";
    private static int versionCode = 1;
    private static String versionName = "1.0";
    private static boolean enabled = false;
}
