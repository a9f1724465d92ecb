package com.huawei.hiscenario;

import com.huawei.hiscenario.util.FGCUtils;

/**
 * Capabilities that only the newer scenario engine runs.
 */
public final class CapabilityFeatureUtil {
    private CapabilityFeatureUtil() {
    }

    /**
     * Whether the engine runs the extended system capabilities (the ones that take action
     * conditions).
     */
    public static boolean isExtendedCapabilitySupported() {
        return FGCUtils.INSTANCE.supportActionCondition();
    }
}
