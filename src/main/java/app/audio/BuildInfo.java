/*
 * Holds private static build metadata (build type, package name, suffix, version code and version
 * name) plus an active flag that defaults to false.
 */
package app.audio;

public final class BuildInfo {
    private static boolean active;
    private static String buildType = "release";
    private static String packageName = "com.ixnotec.audio";
    private static String suffix = "";
    private static int versionCode = 1;
    private static String versionName = "1.0";
}
