/*
 * String keys, #{...} placeholders and integer result codes for headset and headset-box power
 * levels; the private constructor blocks instantiation. Each PLACEHOLDER_ value wraps the matching
 * ITEM_ name, e.g. headsetBoxPower and #{headsetBoxPower}, so renaming one leaves the pair out of
 * step.
 */
package com.huawei.vassistant.commonservice.bean.setting;

public class HeadsetConstants {
    /**
     * Placeholder tokens in #{name} form for the count and the names of connected devices.
     */
    public static final String CONNECTED_DEVICES_LENGTH = "#{connectedDevicesLength}";

    public static final String CONNECTED_DEVICES_NAME = "#{connectedDevicesName}";

    public static final String ITEM_HEADSET_BOX_POWER = "headsetBoxPower";

    public static final String ITEM_HEADSET_POWER = "headsetPower";

    public static final String ITEM_LEFT_HEADSET_POWER = "leftHeadsetPower";

    public static final String ITEM_RIGHT_HEADSET_POWER = "rightHeadsetPower";

    public static final String PLACEHOLDER_HEADSET_BOX_POWER = "#{headsetBoxPower}";

    public static final String PLACEHOLDER_LEFT_HEADSET_POWER = "#{leftHeadsetPower}";

    public static final String PLACEHOLDER_RIGHT_HEADSET_POWER = "#{rightHeadsetPower}";

    /**
     * Result codes: -1 for failure, 0 for success and 1009 for not supported.
     */
    public static final int RESULT_FAILED = -1;

    public static final int RESULT_NOT_SUPPORT = 1009;
    public static final int RESULT_OK = 0;

    private HeadsetConstants() {
    }
}
