package com.huawei.hiscenario.common.util;

/**
 * Whether the ring light of the user's device is available; the scene detail offers its light
 * actions only then. The host reports it; until it does, the light counts as not available.
 */
public final class RingLightInfoUtils {
    private static volatile boolean ringLightState;

    private RingLightInfoUtils() {
    }

    public static boolean getRingLightState() {
        return ringLightState;
    }

    public static void setRingLightState(boolean state) {
        ringLightState = state;
    }
}
