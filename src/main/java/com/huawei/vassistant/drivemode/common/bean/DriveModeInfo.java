/*
 * Holds the current drive mode state, the source that set it and a Bluetooth address, and persists
 * them as a JSON string through DriveModeSharedPrefUtil. updateInfo stamps the time and saves at
 * once. loadDriveModeInfo reads the JSON back and keeps it only if it was written since the last
 * boot; otherwise it clears the stored copy and turns drive mode and its ringer setting off.
 * toInfo and toJsonString are the two halves of the JSON format keyed by the NAME_ constants.
 */
package com.huawei.vassistant.drivemode.common.bean;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.listeners.FrameworkInteractor;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车模式信息保存到sp中
 *
 */
public class DriveModeInfo {
    /**
     * Source names that callers pass as driveModeType, for example voice from the voice actions.
     */
    public static final String TYPE_BLUETOOTH = "bluetooth";
    public static final String TYPE_BRACKET = "bracket";
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_QUICK_SWITCH = "quick_switch";
    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_NOTICE = "notice";
    public static final String TYPE_OTHER = "other";
    private static final String TAG = "DriveModeInfo";
    private static final String NAME_IN_DRIVE_MODE = "isInDriveMode";
    private static final String NAME_DRIVE_MODE_TYPE = "driveModeType";
    private static final String NAME_BT_ADDRESS = "btAddress";
    private static final String NAME_MODIFIED_TIME = "modifiedTime";
    /**
     * Prints state, type, masked address and time, in that order.
     */
    private static final String TOSTRING_MSG = "(%s,%s,%s,%s)";

    private boolean isInDriveMode;

    // TYPE_BLUETOOTH: 蓝牙 TYPE_BRACKET: 车机支架 TYPE_VOICE: 语音 TYPE_OTHER: 其他
    private String driveModeType;

    private String btAddress;

    // 最后一次更新行车模式的时间戳
    private long modifiedTime;


    /**
     * 内容封装
     *
     * @param isInDriveMode isInDriveMode
     * @param driveModeType driveModeType
     * @param btAddress btAddress
     */
    public void updateInfo(boolean isInDriveMode, String driveModeType, String btAddress) {
        setIsInDriveMode(isInDriveMode);
        setDriveModeType(driveModeType);
        setBtAddress(btAddress);
        // Wall-clock time is what loadDriveModeInfo compares against the boot time, so each update
        // counts as written in the current boot.
        setModifiedTime(System.currentTimeMillis());
        saveDriveModeInfo(AppConfig.getAppContext(), this);
    }

    public boolean isInDriveMode() {
        return isInDriveMode;
    }

    public void setIsInDriveMode(boolean isInDriveMode) {
        this.isInDriveMode = isInDriveMode;
    }

    public String getDriveModeType() {
        return driveModeType;
    }

    public void setDriveModeType(String driveModeType) {
        this.driveModeType = driveModeType;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    /**
     * TextUtils.equals is null-safe, so a null type gives false.
     */
    public static boolean isBluetoothOrBracketType(String current) {
        return TextUtils.equals(current, TYPE_BLUETOOTH) || TextUtils.equals(current, TYPE_BRACKET);
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }


    /**
     * Despite the name, nothing beyond a null context is checked; any non-null context clears the
     * stored info.
     */
    public static void clearDriveModeInfoIfNeeded(Context context) {
        if (context == null) {
            VaLog.i(TAG, "clearDriveModeInfo input is invalid.");
            return;
        }
        VaLog.d(TAG, "clearDriveModeInfo ");

        DriveModeSharedPrefUtil.clearDriveModeInfo(context);
    }

    public static DriveModeInfo loadDriveModeInfo(Context context) {
        if (context == null) {
            VaLog.i(TAG, "loadDriveModeInfo input is invalid.");
            // A default instance is off, with null type and address and time 0.
            return new DriveModeInfo();
        }
        String fromSharedPref = DriveModeSharedPrefUtil.loadDriveModeInfo(context);
        if (TextUtils.isEmpty(fromSharedPref)) {
            VaLog.d(TAG, "loadDriveModeInfo null");
            return new DriveModeInfo();
        }
        DriveModeInfo last = DriveModeInfo.toInfo(fromSharedPref);
        long modifiedTime = last.modifiedTime;
        // Boot time in wall-clock milliseconds is now minus the time since boot. With now at
        // 1,000,000 and 300,000 elapsed, boot is 700,000. Info saved at 800,000 is returned, while
        // info saved at 600,000 belongs to an earlier boot and is dropped.
        long rebootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        VaLog.d(TAG, "modifiedTime = {}; rebootTime = {};", modifiedTime, rebootTime);
        if (modifiedTime > rebootTime) {
            return last;
        }
        // Stale info also resets the shared drive mode state and the ringer, not only the stored
        // string.
        clearDriveModeInfoIfNeeded(context);
        DriveModeUtil.setDriveModeState(false);
        FrameworkInteractor.applyRingerForDriveMode(false);
        return new DriveModeInfo();
    }

    public static void saveDriveModeInfo(Context context, DriveModeInfo info) {
        if (context == null || info == null) {
            VaLog.i(TAG, "saveDriveModeInfo input is invalid.");
            return;
        }
        String forSave = DriveModeInfo.toJsonString(info);
        VaLog.v(TAG, "saveDriveModeInfo {}", info);
        DriveModeSharedPrefUtil.saveDriveModeInfo(context, forSave);
    }

    private static DriveModeInfo toInfo(String json) {
        DriveModeInfo info = new DriveModeInfo();
        if (TextUtils.isEmpty(json)) {
            return info;
        }
        try {
            // Invalid JSON throws here before any field is set, so the result keeps time 0 and
            // loadDriveModeInfo treats it as stale. Missing keys read as false, an empty string or
            // 0.
            JSONObject object = new JSONObject(json);
            info.setIsInDriveMode(object.optBoolean(NAME_IN_DRIVE_MODE));
            info.setDriveModeType(object.optString(NAME_DRIVE_MODE_TYPE));
            info.setBtAddress(object.optString(NAME_BT_ADDRESS));
            info.setModifiedTime(object.optLong(NAME_MODIFIED_TIME));
        } catch (JSONException e) {
            VaLog.e(TAG, "JSONObject to DriveModeInfo error");
        }
        return info;
    }

    private static String toJsonString(DriveModeInfo info) {
        if (info == null) {
            return "";
        }

        JSONObject object = new JSONObject();

        try {
            object.put(NAME_IN_DRIVE_MODE, info.isInDriveMode());
            // JSONObject.put with a null value removes the key, so a null type or address is not
            // written and reads back as an empty string.
            object.put(NAME_DRIVE_MODE_TYPE, info.getDriveModeType());
            object.put(NAME_BT_ADDRESS, info.getBtAddress());
            object.put(NAME_MODIFIED_TIME, info.modifiedTime);
        } catch (JSONException e) {
            VaLog.e(TAG, "DriveModeInfo to JSONObject error");
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, TOSTRING_MSG, isInDriveMode, driveModeType,
                BluetoothUtil.maskAddress(btAddress), modifiedTime);
    }
}
