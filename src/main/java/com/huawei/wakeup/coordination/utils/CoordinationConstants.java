/*
 * Holds the shared constants for wakeup coordination: a log tag, time and unit conversions,
 * message and event ids, device type codes, timer lengths in milliseconds, and channel strings.
 * Callers compare values rather than names, so entries that share a number cannot be told apart.
 */
package com.huawei.wakeup.coordination.utils;

public class CoordinationConstants {
    public static final String TAG = "Wakeup Coordination";

    /**
     * Converts between seconds and milliseconds, so 2 s × 1000 gives 2000 ms.
     */
    public static final int MILLISEC_TO_SEC = 1000;

    public static final String EMPTY_STR = "";

    public static final int FIRST_CHANGE_BROADCAST = 1;

    public static final int SECOND_CHANGE_BROADCAST = 2;

    public static final int MSG_EVENT_TYPE_ENTER_NETWORK = 1;

    public static final int MSG_EVENT_TYPE_OTHER = 0;

    public static final int DATA_LEN_DEVICE_INFO = 15;

    public static final int DEVICE_TYPE_PHONE = 50;

    public static final int DEVICE_TYPE_TV = 150;

    public static final int DEVICE_TYPE_SPEAKER = 200;

    public static final int DEVICE_TYPE_HISHOW = 200;

    public static final int DEVICE_TYPE_BLOOM = 230;

    public static final int LESS_RELATION_REPRESENT = -1;

    public static final int MSG_ID_DEVICE_STATUS = 0;

    public static final int MSG_ID_DEVICE_DETECTED = 1;

    public static final int MSG_ID_DEVICE_FAILED = 2;

    /**
     * Shares the value 3 with MSG_ID_EXTENSION_TIMER and MSG_ID_DEVICE_UNWAKEUP, so code that
     * dispatches on the number alone sees these as one id.
     */
    public static final int MSG_ID_DEVICE_SUCCESS = 3;

    public static final int MSG_ID_EXTENSION_TIMER = 3;

    public static final int MSG_ID_DEVICE_ENTER_NETWORK = 4;

    public static final int MSG_ID_DEVICE_ENTER_NETWORK_RESPONSE = 5;

    public static final String BLE_WIFI_CLOSE = "3";

    public static final int ENERGY_DIFFERENCE_THRESHOLD = 3;

    public static final int MSG_ID_DEVICE_CHANGENEARBY = 2;

    public static final int MSG_ID_DEVICE_UNWAKEUP = 3;

    public static final int TIMER_COODINATED = 1300;

    public static final long TIMER_FIRST_LEVEL_TIMER_BLE = 700L;

    public static final long TIMER_FIRST_LEVEL_TIMER_WIFI = 500L;

    /**
     * ANDing with 255 (0xFF) keeps only the low 8 bits, so 0x1234 & 255 gives 0x34.
     */
    public static final int LOW_EIGHT_MASK = 255;

    public static final String WIFI_CHANNEL = "1";

    public static final String BLE_CHANNEL = "0";

    public static final int HAI_AI_GAIN = 0x22;

    /**
     * 1000 × 60 × 3 gives 180000 ms, or three minutes. HIGHER_PRIORITY_TIME below is 60000 ms, or
     * one minute.
     */
    public static final int LOWER_PRIORITY_TIME = 1000 * 60 * 3;

    public static final int HIGHER_PRIORITY_TIME = 1000 * 60;

    public static final String RO_BUILD_VERSION_EMUI = "ro.build.version.emui";

    public static final int PUBLIC_PRIVATE_DEVICE_BOUND = 125;
}
