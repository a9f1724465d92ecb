package com.huawei.hiscenario.common.util.internal;

/**
 * Constants holder only; the private constructor blocks instances.
 */
class FileConstants {

    private FileConstants() {

    }

    /**
     * cloud account constant.
     *
     */
    public interface HwAccountXML {
        /**
         * UUID, SharedPreferences key
         */
        String PREFERENCES_KEY_UUID = "PREFERENCES_KEY_UUID";

        /**
         * DEVID, SharedPreferences key
         */
        String PREFERENCES_KEY_DEVID = "PREFERENCES_KEY_DEVID";
    }
}
