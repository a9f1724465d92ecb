package com.huawei.wakeup.coordination.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.huawei.android.app.HiViewEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.system.BuildEx;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * device util manager.
 * this class is used to manager getUdid.
 *
 */
public final class DeviceUtil {
    /**
     * The version number of emui 11.
     */
    private static final int EMUI_1100_VERSION = 1100;

    /**
     * The Version number of Harmony 2.0.
     */
    private static final int HARMONY_200_VERSION = 200;

    /**
     * HiView Id base for TV or Bloom devices.
     */
    private static final int TV_HIVIEW_ID = 991661000;

    /**
     * HiView Id base for other devices.
     */
    private static final int HIVIEW_ID = 991640000;

    /**
     * String TAG.
     */
    private static final String TAG = "DeviceUtil";

    /**
     * Device category id from system properties.
     */
    private static String deviceTypeId = SystemPropertiesEx.get("hw_sc.build.os.devicecategory_id", "");

    /**
     * get udid.
     *
     * @return udid
     */
    public static String getDeviceUdid() {
        // Every failure path ends with the empty string, never null.
        String udid = "";

        try {
            // Reflection lets a missing class or method be caught and logged instead of failing at
            // link time.
            Object object = Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID").invoke(null);
            if (object instanceof String) {
                udid = (String)object;
            }
        } catch (ClassNotFoundException
            | NoSuchMethodException
            | IllegalAccessException
            | IllegalArgumentException
            | InvocationTargetException cause) {
            Logger.debug(TAG, "getUDID method invoke failed .");
        } catch (AndroidRuntimeException cause) {
            Logger.debug(TAG, "getUDID getudid failed .");
        }

        if (TextUtils.isEmpty(udid)) {
            return "";
        }


        return udid;
    }

    /**
     * Convert the version number emui_x.y.z to an integer.
     *
     * @return converted emui version.
     */
    public static int getEmuiVerFromRoCfg() {
        String text = SystemPropertiesEx.get("ro.build.version.emui", "");
        Logger.info(TAG, String.format(Locale.ENGLISH, "get ver is %s", text));
        if (!TextUtils.isEmpty(text)) {
            // Keeps the text after the first "_", or the whole text if there is none (indexOf
            // gives -1, so +1 is 0). Example: "emui_11.0.0" becomes "11.0.0", then "1100", then
            // 1100.
            text = text.substring(text.indexOf("_") + 1);
            text = text.replace(".", "");
            return getInteger(text, 0);
        } else {
            return 0;
        }
    }

    /**
     * get harmony version number.
     *
     * @return version number.
     */
    public static int getHarmonyVerNumber() {
        String rawHarmonyVersion = getRawHarmonyVersion();
        Logger.info(TAG, String.format(Locale.ENGLISH, "get ver is %s", rawHarmonyVersion));
        if (!TextUtils.isEmpty(rawHarmonyVersion)) {
            // Example: "2.0.0" becomes "200", which equals HARMONY_200_VERSION.
            rawHarmonyVersion = rawHarmonyVersion.replace(".", "");
            return getInteger(rawHarmonyVersion, 0);
        } else {
            return 0;
        }
    }

    /**
     * Try to convert a string to an integer and return a default value upon failure.
     *
     * @param number a string.
     * @param defaultValue default value.
     * @return integer to create.
     */
    public static int getInteger(String number, int defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }

        // Surrounding whitespace is trimmed first. Non-numeric text and values outside int range
        // both return defaultValue.
        String toDecode = number.trim();
        int toReturn = defaultValue;
        try {
            toReturn = Integer.parseInt(toDecode);
        } catch (NumberFormatException exception) {
            Logger.error(TAG, "NumberFormatException in Integer.parseInt");
        }

        return toReturn;
    }

    /**
     * Read the raw Harmony platform version from system properties.
     *
     * @return version number.
     */

    private static String getRawHarmonyVersion() {
        String osVersion = SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        Logger.debug(TAG, String.format(Locale.ENGLISH, "harmonyVersion %s", osVersion));
        return osVersion;
    }

    /**
     * Whether the device is a built-in car unit.
     *
     * @return whether built-in car.
     */
    public static boolean isBuiltinCar() {
        // deviceTypeId is read once at class load and is "" if the property is unset, so this
        // check and isOemlcd are then false.
        return "083".equals(deviceTypeId);
    }

    private static boolean isEmuiVersionValid() {
        // When the code is running on a machine, the version must be EMUI_1100_VERSION or later.
        boolean result = !(getEmuiVerFromRoCfg() < EMUI_1100_VERSION);
        Logger.info(TAG, "Is emui version valid? " + result);
        return result;
    }

    /**
     * Acquire whether the current system version is Harmony.
     *
     * @return a boolean result.
     */
    public static boolean isHarmonyOs() {
        try {
            // NoSuchMethodError is an Error, not an Exception, so it is caught by name for ROMs
            // without getOsBrand.
            return "harmony".equals(BuildEx.getOsBrand());
        } catch (NoSuchMethodError e) {
            Logger.error(TAG, "rom no static method getOsBrand()");
        }

        return false;
    }

    private static boolean isHarmonyVersionValid() {
        boolean result = false;
        // The short-circuit skips reading the version property on non-Harmony systems.
        if (isHarmonyOs() && (getHarmonyVerNumber() >= HARMONY_200_VERSION)) {
            result = true;
        }

        Logger.info(TAG, "Is harmonyVersion valid? " + result);
        return result;
    }

    /**
     * Whether the device category is oemlcd.
     *
     * @return whether oemlcd
     */
    public static boolean isOemlcd() {
        return "A10".equals(deviceTypeId);
    }

    /**
     * to judge whether a device is TV or Bloom.
     *
     * @param mDeviceType device type, 150 or 230 for TV or Bloom.
     * @return is tv device.
     */

    private static boolean isTVorBloomDeviceType(int mDeviceType) {
        return mDeviceType == 150 || mDeviceType == 230;
    }

    /**
     * report message method.
     *
     * @param reportId         report code.
     * @param reportJsonObject json object of report message.
     * @param deviceTypeIdTo cloud use this attribute to distinguish EMUI and HarmonyOS data
     */
    public static void reportInDifferentWays(int reportId, JSONObject reportJsonObject, int deviceTypeIdTo) {
        if (reportJsonObject == null) {
            Logger.debug(TAG, "reportJsonObject is null");
            return;
        }

        // With no context, nothing is reported.
        Context context = WakeupContextHolder.getInstance().getWakeupContext();
        if (context == null) {

            Logger.debug(TAG, "context is null");
            return;
        }

        Logger.info(
                TAG,
                String.format(Locale.ENGLISH, "reportId ::%d, reportJsonObject value::%s", reportId, reportJsonObject.toString())
        );

        // Reports go out only on EMUI 1100+ or Harmony 200+. Everywhere else they are dropped
        // without a log.
        if (isEmuiVersionValid() || isHarmonyVersionValid()) {
            int hiViewReportId = HIVIEW_ID;
            if (isTVorBloomDeviceType(deviceTypeIdTo)) {
                hiViewReportId = TV_HIVIEW_ID;
            }
            // The sent id is base plus reportId. Example: reportId 5 from a type 150 device gives
            // 991661005, and from any other type 991640005.
            HiViewEx.report(HiViewEx.byJson(reportId + hiViewReportId, reportJsonObject).putAppInfo(context));
        }
    }

    /**
     * report message method.
     *
     * @param reportId          report code.
     * @param reportJsonObject  json object of report message.
     */
    public static void reportInDifferentWaysById(int reportId, JSONObject reportJsonObject) {
        if (reportJsonObject == null) {
            Logger.debug(TAG, "reportJsonObject is null");
            return;
        }

        Context context = WakeupContextHolder.getInstance().getWakeupContext();
        if (context == null) {

            Logger.debug(TAG, "context is null");
            return;
        }

        Logger.info(
                TAG,
                String.format(Locale.ENGLISH, "reportId ::%d, reportJsonObject value::%s", reportId, reportJsonObject.toString())
        );

        if (isEmuiVersionValid() || isHarmonyVersionValid()) {
            // Unlike reportInDifferentWays, reportId is sent as given, with no base added.
            int hiViewReportId = reportId;
            HiViewEx.report(HiViewEx.byJson(hiViewReportId, reportJsonObject).putAppInfo(context));
        }
    }
}
