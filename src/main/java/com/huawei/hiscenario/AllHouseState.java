package com.huawei.hiscenario;

/**
 * Whole-home state the AI-home pages share.
 */
public final class AllHouseState {
    /**
     * Device id of the home hub (edge device) that runs the whole-home scenes; empty until the
     * plug-in status has been read.
     */
    public static volatile String edgeDeviceId = "";

    /**
     * Set when the user went to the router app to upgrade the hub: the page reads the whole-home
     * info again when it comes back.
     */
    public static volatile boolean needUpdateInfo;

    private AllHouseState() {
    }
}
