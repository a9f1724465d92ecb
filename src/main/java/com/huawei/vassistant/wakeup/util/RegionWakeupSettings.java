/*
 * Reads and writes wakeup settings through static accessors over two stores. Most values live in
 * the shared primary key-value store under fixed keys, while the voiceprint switch lives in a
 * SharedPreferences file named VPR. Getters return a default when a key was never written: 0 for
 * timestamps and true for the voiceprint switch. The sensitivity getter simply delegates to
 * WakeupConfig.
 */
package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.WakeupConfig;

/**
 * 通用唤醒settings管理类
 *
 */
public class RegionWakeupSettings {

    /**
     * 获取最后一次使用VA时间戳
     *
     * @return 最后一次使用VA时间戳
     */
    public static long getLastUseTime() {
        // Returns 0 when the timestamp was never stored, so callers see 0 as no recorded use.
        long time = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getLong("key_va_last_use_timestamp", 0L);
        VaLog.d("WakeupSettings", "getLastUseTime: {}", time);
        return time;
    }

    /**
     * 获取降低协同优先级时间戳
     *
     * @return 时间戳
     */
    public static long getReduceCoordinatePriorityTime() {
        long time = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY
            .getLong("key_reduce_coordinate_priority_time", 0L);
        VaLog.d("WakeupSettings", "getReduceCoordinatePriorityTime: {}", time);
        return time;
    }

    /**
     * 获取唤醒词唤醒设置灵敏度
     *
     * @param context 上下文
     * @return 灵敏度
     */
    public static int getWakeupConfig(@NonNull Context context) {
        return WakeupConfig.getSensitivity(context);
    }

    /**
     * Gets switch coordinate device time.
     *
     * @return the switch coordinate device time
     */
    public static long getSwitchCoordinateDeviceTime() {
        long time = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY
            .getLong("key_switch_coordinate_device_time", 0L);
        VaLog.d("WakeupSettings", "getSwitchCoordinateDeviceTime: {}", time);
        return time;
    }

    /**
     * 获取声纹开关状态
     *
     * @param context 上下文
     * @return 声纹开关状态
     */
    public static boolean getVprStatus(@NonNull Context context) {
        // Reads the VPR file in multi-process mode while setVprStatus opens it in private mode;
        // both name the same file and the key vpr_Status.
        SharedPreferences vprPreferences = context
                .getSharedPreferences("VPR", Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the switch counts as on until something stores false.
        boolean enabled = vprPreferences.getBoolean("vpr_Status", true);
        VaLog.d("WakeupSettings", "getVprStatus: state= {}", enabled);
        return enabled;
    }

    /**
     * 获取唤醒音频数据上传时间
     *
     * @return 上传时间
     */
    public static long getLastWakeupPcmUploadTime() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getLong("last_wakeup_pcm_upload_time", 0L);
    }

    /**
     * 获取独立于系统的主麦唤醒状态
     *
     * @return 主麦唤醒状态
     */
    public static boolean isOneshotExternalSoundtriggerEnabled() {
        // Any stored value above 0 counts as enabled: 1 or 2 gives true, while the default 0 or a
        // negative value gives false.
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt(
            "oneshot_external_soundtrigger_enabled", 0) > 0;
    }

    /**
     * 设置独立于系统的主麦注册结果
     *
     * @param status 注册结果
     */
    public static void setOneshotExternalReenrollOk(int status) {
        // Stores the raw status integer with no range check.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_external_reenroll_ok", status);
    }

    /**
     * 设置独立于系统的主麦唤醒状态
     *
     * @param enabled 主麦唤醒状态
     */
    public static void setOneshotExternalSoundtriggerEnabled(int enabled) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_external_soundtrigger_enabled", enabled);
    }

    /**
     * 设置主麦注册结果
     *
     * @param status 注册结果
     */
    public static void setOneshotReenrollOk(int status) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_reenroll_ok", status);
    }

    /**
     * 设置声纹开关状态
     *
     * @param context 上下文
     * @param enabled 声纹开关状态
     */
    public static void setVprStatus(@NonNull Context context, boolean enabled) {
        VaLog.d("WakeupSettings", "setVprStatus: state= {}", enabled);
        SharedPreferences vprPreferences = context
                .getSharedPreferences("VPR", Context.MODE_PRIVATE);
        // apply commits to memory at once and writes to disk in the background, without reporting
        // failure.
        vprPreferences.edit().putBoolean("vpr_Status", enabled).apply();
    }

    /**
     * 设置唤醒音频数据上传时间
     *
     * @param uploadTime 上传时间
     */
    public static void setLastWakeupPcmUploadTime(long uploadTime) {
        // Pairs with getLastWakeupPcmUploadTime, which reads the same key with a default of 0.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("last_wakeup_pcm_upload_time", uploadTime);
    }
}
