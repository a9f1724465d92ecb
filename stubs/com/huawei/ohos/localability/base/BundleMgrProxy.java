// Stand-in for the maker's HarmonyOS local ability SDK BundleMgrProxy: the client of the HarmonyOS bundle manager
// (installed HarmonyOS bundles and their packs) and of system properties. There is no HarmonyOS bundle manager on
// this device: no bundle is installed or found; system properties are read for real, and a version range
// ("min-max", or one number for both) is parsed.
package com.huawei.ohos.localability.base;

import android.util.Pair;

import java.util.Optional;

public class BundleMgrProxy {
    public static final BundleMgrProxy INSTANCE = new BundleMgrProxy();

    public Optional<BundleInfo> getBundleInfo(String bundleName, int flag) {
        return Optional.empty();
    }

    public BundlePackInfo getBundlePackInfo(String bundleName, int flag) {
        return null;
    }

    public boolean isBundleInstalled(String bundleName) {
        return false;
    }

    /** The system property's value, or "" when it is unset or cannot be read. */
    public String getSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                .invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** The (min, max) of a version range "min-max" or "n"; null when it is not one. */
    public Pair<Integer, Integer> getVersionRange(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.trim().split("-");
        try {
            int min = Integer.parseInt(parts[0].trim());
            int max = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : min;
            return parts.length > 2 ? null : Pair.create(min, max);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
