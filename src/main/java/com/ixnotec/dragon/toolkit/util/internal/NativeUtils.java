package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the CPU offers, to pick the build of a native library.
 */
public final class NativeUtils {
    private NativeUtils() {
    }

    private static String primaryAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isArmV7() {
        return "armeabi-v7a".equals(primaryAbi());
    }

    public static boolean isX86() {
        return primaryAbi().startsWith("x86");
    }

    /**
     * Whether /proc/cpuinfo lists the NEON feature.
     */
    public static boolean isNeonSupported() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Features") && line.contains(" neon")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
