/*
 * Holds build metadata as private static fields with fixed starting values; enabled has no
 * initializer and so starts false.
 */
package app.elvis.settings;

public final class ElvisBuildInfo {
    private static String packageName = "com.ixnotec.elvis";
    private static String buildType = "release";
    private static String suffix = "";
    private static int versionCode = 1;
    private static boolean enabled;
    private static String versionName = "1.0";
}
