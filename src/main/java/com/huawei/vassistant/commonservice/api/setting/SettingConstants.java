package com.huawei.vassistant.commonservice.api.setting;

/**
 * SettingConstant Unique Constant Class
 *
 */
public final class SettingConstants {
    /**
     * setting service type
     */
    public static final int SETTING_SERVICE = 0;

    /**
     * system service
     */
    public static final int SYSTEM_SERVICE = 1;

    /**
     * result error
     */
    public static final String RESULT_ERROR = "ERROR";

    /**
     * The result is OK
     */
    public static final String RESULT_OK = "OK";

    /**
     * result charger status
     */
    public static final String RESULT_CHARGING = "Charging";

    /**
     * result not charging status
     */
    public static final String RESULT_NOT_CHARGING = "NotCharging";

    /**
     * The result is not supported
     */
    public static final String RESULT_NOT_SUPPORT = "NOT_SUPPORT";

    /**
     * System version is too low
     */
    public static final String RESULT_OLD = "OLD";

    /**
     * first use response code
     */
    public static final String FIRST_USED_CODE = "first_use_response";

    /**
     * The key value of intent usage.
     */
    public static final String INTENT_USED_SUFFIX = "_used";

    /**
     * brightness
     */
    public static final String INTENT_BRIGHTNESS = "BrightnessChange";

    /**
     * Increase brightness
     */
    public static final String INTENT_BRIGHTNESS_UP = "BrightnessChange.up";

    /**
     * Reduce brightness
     */
    public static final String INTENT_BRIGHTNESS_DOWN = "BrightnessChange.down";

    /**
     * brightness search
     */
    public static final String INTENT_BRIGHTNESS_SEARCH = "BrightnessChange.search";

    /**
     * Volume type
     */
    public static final String INTENT_VOLUME = "Volume";

    /**
     * Increase volume
     */
    public static final String INTENT_VOLUME_UP = "Volume.up";

    /**
     * low volume
     */
    public static final String INTENT_VOLUME_DOWN = "Volume.down";

    /**
     * nodisturb.on
     */
    public static final String INTENT_NODISTURB_ON = "noDisturb.on";

    /**
     * volume search
     */
    public static final String INTENT_VOLUME_SEARCH = "Volume.search";

    /**
     * Setting Common commands
     */
    public static final String SETTING_TYPE_SET = "Common.Set";

    /**
     * Check the general setting option.
     */
    public static final String SETTING_TYPE_CHECK = "Common.Check";

    /**
     * Common options for closing settings.
     */
    public static final String SETTING_TYPE_CLOSE = "Common.Close";

    /**
     * Setting the common option to open.
     */
    public static final String SETTING_TYPE_OPEN = "Common.Open";

    /**
     * jump
     */
    public static final String ACTION_JUMP = "jump";

    /**
     * undefined value
     */
    public static final String EMPTY_VALUE = "";

    /**
     * Only holds constants and is never instantiated. INTENT_BRIGHTNESS_SEARCH and
     * INTENT_VOLUME_SEARCH repeat the same strings as AndroidSettingService, so both copies have
     * to be changed together.
     */
    private SettingConstants() {

    }

    /**
     * Name of the Action path.
     */
    public static class Action {
        /**
         * Three-dimensional space interval slide popup setting interface
         */
        public static final String SWING_SPACED_SLIDING_ACTION =
            "com.huawei.motionservice.action.SWING_SPACED_SLIDING";

        /**
         * Three-dimensional screen capture popup setting interface
         */
        public static final String SWING_GRAB_SCREEN_ACTION =
            "com.huawei.motionservice.action.SWING_GRAB_SCREEN";

        /**
         * Instant share setting interface
         */
        public static final String START_SETTINGS_ACTION =
            "com.hihonor.instantshare.action.START_SETTINGS";

        /**
         * Accessibility options in the system Settings interface
         */
        public static final String ACCESSIBILITY_SETTINGS_ACTION =
            "android.settings.ACCESSIBILITY_SETTINGS";

        /**
         * App information interface
         */
        public static final String EXTRA_APP_SETTINGS_ACTION =
            "com.android.settings.action.EXTRA_APP_SETTINGS";

        /**
         * Display dark mode Settings
         */
        public static final String DARK_MODE_SETTINGS_ACTION =
            "com.huawei.settings.DARK_MODE_SETTINGS";

        /**
         * Main action
         */
        public static final String MAIN_ACTION = "android.intent.action.MAIN";
    }

    /**
     * Sets the full class name.
     */
    public static class ClassName {

        /**
         * Sets the class name of the HUAWEI mobile network Settings
         */
        public static final String MOBILE_NETWORK_SETTINGS =
            "com.android.phone.MobileNetworkSettings";

        /**
         * Class name of the multi-window management setting interface
         */
        public static final String MULTI_WIN_SETTING_FOR_SETTING =
            "com.huawei.hwdockbar.settings.MultiWinSettingsForSettings";

        /**
         * Class name of the three-dimensional smart perception setting interface of Settings
         */
        public static final String SWING_SMART_PERCEPTION_ACTIVITY_SETTINGS =
            "com.huawei.motionsettings.swing.SwingSmartPerceptionActivityForSettings";
    }

    /**
     * Intent name of setting.
     */
    public static class ItemType {
        /**
         * Ring
         */
        public static final String RINGER_MODE_NORMAL = "ringerMode.normal";

        /**
         * Silent
         */
        public static final String RINGER_MODE_SILENT = "ringerMode.silent";

        /**
         * Vibrate
         */
        public static final String RINGER_MODE_VIBRATE = "ringerMode.vibrate";

        /**
         * Huawei share
         */
        public static final String HUAWEI_SHARE = "huaweiShare";

        /**
         * Honor share
         */
        public static final String HONOR_SHARE = "honorShare";

        /**
         * Automatic rotation
         */
        public static final String AUROMATIC_ROTATION = "automaticRotation";

        /**
         * color inversion
         */
        public static final String COLOR_INVERSION = "colorInversion";

        /**
         * Intelligent noise reduction
         */
        public static final String NOISE_REDUCTION = "noiseReduction";

        /**
         * Dark mode
         */
        public static final String DARK_MODE = "darkMode";

        /**
         * multi-window
         */
        public static final String MULTI_WINDOW = "multiWindow";

        /**
         * Fixed pattern
         */
        public static final String FIXED_PATTERN = "fixedPattern";

        /**
         * Air gesture
         */
        public static final String AIR_GESTURE = "airGesture";

        /**
         * Slide leftward on screen
         */
        public static final String AIR_SWIPE_SCREEN = "airSwipeScreen";

        /**
         * Magic capture screen
         */
        public static final String AIR_SCREEN_SHOT = "airScreenShot";

        /**
         * Head tracking
         */
        public static final String HEAD_TRACKING = "headTracking";

        /**
         * PowerButtonWakeup
         */
        public static final String POWER_KEY_WAKEUP = "powerButtonWakeup";

        /**
         * Check power
         */
        public static final String CHECK_POWER = "power";

        /**
         * Devices connected to the earphone
         */
        public static final String EAR_CONNECT_DEVICE = "earConnectDevice";

        /**
         * Headset power
         */
        public static final String EAR_POWER = "earPower";

        /**
         * Transparent transmission
         */
        public static final String TRANSPARENT_TRANSPORT = "transparentTransport";

        /**
         * spatial audio
         */
        public static final String SPATIAL_AUDIO = "spatialaudio";

        /**
         * 5G network setting
         */
        public static final String SET_5G = "5g";

        /**
         * SettingsCommonJump
         */
        public static final String COMMON_JUMP = "settingsCommonJump";

        /**
         * Voice Alarm
         */
        public static final String NOWAKEUP_CLOCK = "voiceAlarm";

        /**
         * Voice broadcast type
         */
        public static final String VOICE_BROADCAST = "voiceBroadcast";

        /**
         * Wake-Up sensitivity Settings
         */
        public static final String WAKEUP_SENSITIVITY = "wakeupSensitivity";
    }

    /**
     * PHONE is the package prefix of ClassName.MOBILE_NETWORK_SETTINGS.
     */
    public static class PackageName {
        /**
         * Application for the mobile phone
         */
        public static final String PHONE = "com.android.phone";

        /**
         * System Settings
         */
        public static final String SETTING = "com.android.settings";
    }
}
