package com.huawei.hiscenario;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps that may ask the module for voice briefings (the hosts of the module), and the virtual
 * apps of voice briefings the module has deployed.
 */
public final class PackageAllowlist {
    public static final HashSet<String> virtualAppIds = new HashSet<>();

    private static final Set<String> ALLOWED_PACKAGES = Collections.unmodifiableSet(new HashSet<>(
        Arrays.asList("com.huawei.vassistant", "com.huawei.smarthome", "com.huawei.wisescenario",
            "com.huawei.hiscenario")));

    private PackageAllowlist() {
    }

    public static boolean isAllowed(String packageName) {
        return packageName != null && ALLOWED_PACKAGES.contains(packageName);
    }
}
