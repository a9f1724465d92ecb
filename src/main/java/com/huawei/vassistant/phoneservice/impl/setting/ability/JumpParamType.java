/*
 * Fixed table mapping a jump key to the package, class and action used to open that setting's
 * screen. Each lookup scans values() in declaration order and compares keys exactly. When no entry
 * matches, the getters return an empty string and isParamEmpty returns false.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.PackageNameConst;

public enum JumpParamType {
    /**
     * Arguments are key, package, class name and action. An empty class or action means the intent
     * relies on the other fields.
     */
    SET_5G("5g", "com.android.phone", "com.android.phone.MobileNetworkSettings",
            "android.intent.action.MAIN"),
    AIR_GESTURE("airGesture", PackageNameConst.MOTION_SERVICE_PACKAGE,
            "com.huawei.motionsettings.swing.SwingSmartPerceptionActivityForSettings",
            "com.android.settings.action.EXTRA_APP_SETTINGS"),
    AIR_SCREENSHOT("airScreenShot", PackageNameConst.MOTION_SERVICE_PACKAGE, "",
            "com.huawei.motionservice.action.SWING_GRAB_SCREEN"),
    AIR_SWIPE_SCREEN("airSwipeScreen", PackageNameConst.MOTION_SERVICE_PACKAGE, "",
            "com.huawei.motionservice.action.SWING_SPACED_SLIDING"),
    COLOR_INVERSION("colorInversion", "com.android.settings", "",
            "android.settings.ACCESSIBILITY_SETTINGS"),
    DARK_MODE("darkMode", "com.android.settings", "",
            "com.huawei.settings.DARK_MODE_SETTINGS"),
    /**
     * Has no action, so buildJumpIntent opens it only through the explicit component.
     */
    MULTI_WINDOW("multiWindow", PackageNameConst.DOCKBAR_PACKAGE,
            "com.huawei.hwdockbar.settings.MultiWinSettingsForSettings", "");

    private String key;
    private String packageName;
    private String className;
    private String action;

    JumpParamType(String key, String packageName, String className, String action) {
        this.key = key;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
    }

    public static String getActionByKey(String key) {
        for (JumpParamType jumpParamType: JumpParamType.values()) {
            // equals is called on the stored key, so a null argument simply matches nothing.
            if (jumpParamType.key.equals(key)) {
                return jumpParamType.action;
            }
        }
        return "";
    }

    public static String getClassNameByKey(String key) {
        for (JumpParamType jumpParamType: JumpParamType.values()) {
            if (jumpParamType.key.equals(key)) {
                return jumpParamType.className;
            }
        }
        return "";
    }

    public static String getPackageNameByKey(String key) {
        for (JumpParamType jumpParamType: JumpParamType.values()) {
            if (jumpParamType.key.equals(key)) {
                return jumpParamType.packageName;
            }
        }
        return "";
    }

    /**
     * True only for a known key whose action and package are both empty. No current entry meets
     * this, since every entry has a package, and an unknown key returns false.
     */
    public static boolean isParamEmpty(String key) {
        for (JumpParamType jumpParamType: JumpParamType.values()) {
            if (jumpParamType.key.equals(key)) {
                return (TextUtils.isEmpty(jumpParamType.action)
                        && TextUtils.isEmpty(jumpParamType.packageName));
            }
        }
        return false;
    }
}
