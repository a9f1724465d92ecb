/*
 * Answers questions about device switches (voice wake-up, its engine type, drive mode, HiCar, VR
 * headset, Bluetooth voice key, key-switch coordination) by first reading the value cached by the
 * shared SwitchMonitor. When no value is cached, it falls back to reading the matching key-value
 * store with a fixed default. The cache only fills after setMonitoringEnabled(true), and
 * releaseMonitoring empties it, so reads go back to the stores. The game-scene check loads a
 * package list from an asset once and compares it with the foreground package.
 */
package com.huawei.vassistant.wakeup.storage;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关管理器。
 * 该类通过Observer观察开关并将结果缓存，缓存中没有值时读取系统设置
 *
 */
public class SwitchManager {
    /**
     * Owns the value cache, the settings observers and the listeners; every cached getter consults
     * it before touching storage.
     */
    public final SwitchMonitor monitor = new SwitchMonitor();

    /**
     * Set after the first load attempt even when parsing yields null, so an empty list is never
     * retried.
     */
    public boolean gameSceneLoaded = false;

    // 游戏场景包名列表
    public List<String> gameScenePackages = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialized, which happens
     * on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final SwitchManager INSTANCE = new SwitchManager();

        public static SwitchManager getInstance() {
            return INSTANCE;
        }
    }

    public static SwitchManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void registerListener(VaEventListener eventListener) {
        monitor.addListener(eventListener);
    }

    /**
     * updateCachedValue only writes when an observer is registered under this key, so before
     * monitoring starts only the store changes and reads fall back to it.
     */
    public void setSoundTriggerEnabled(boolean value) {
        monitor.updateCachedValue("hw_soundtrigger_enabled", value ? 1 : 0);
        AppManager.BaseStorage.SECURE_KV.set("hw_soundtrigger_enabled", value ? 1 : 0);
    }

    public void unregisterListener(VaEventListener eventListener) {
        monitor.removeListener(eventListener);
    }

    /**
     * Passing false does nothing; stopping is done by releaseMonitoring. Passing true again
     * replaces the existing observers.
     */
    public void setMonitoringEnabled(boolean isEnable) {
        if (isEnable) {
            monitor.registerObservers();
        }
    }

    /**
     * Afterwards the cache is empty and all listeners are dropped, so every getter reads the
     * stores directly.
     */
    public void releaseMonitoring() {
        monitor.destroy();
    }

    /**
     * 蓝牙语音键开关是否开启
     *
     * @return 是否开启
     */
    public boolean isBluetoothPrivateVrEnabled() {
        return monitor.getCachedValue("huawei_bluetooth_has_private_vr")
                .map(value -> value.equals(1))
                .orElseGet(() ->
                        AppManager.BaseStorage.SECURE_KV.getInt("huawei_bluetooth_has_private_vr", 0) == 1);
    }

    /**
     * 是否勾选协同开关
     *
     * @return 是否勾选
     */
    public boolean isKeySwitchCoordinateEnabled() {
        // Default 1 means an unset switch counts as enabled, the same default the monitor uses
        // when it reads this setting.
        return monitor.getCachedValue("key_switch_coordinate")
                .map(value -> value.equals(1))
                .orElseGet(() ->
                        AppManager.BaseStorage.SECURE_KV.getInt("key_switch_coordinate", 1)
                                == 1
                );
    }

    /**
     * 唤醒识别引擎类型
     *
     * @return 类型值是否为2
     */
    public boolean isSoundTriggerTypeEnabled() {
        // True only for type 2; an unset value defaults to 1 and gives false.
        return monitor.getCachedValue("hw_soundtrigger_type")
                .map(value -> value.equals(2))
                .orElseGet(() ->
                        AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_type", 1) == 2
                );
    }

    /**
     * 驾驶模式是否开启
     *
     * @return 是否开启
     */
    public boolean isDriveModeEnabled() {
        return monitor.getCachedValue("drivemode_state")
                .map(value -> value.equals(1))
                .orElseGet(() ->
                    readDriveModeState()
                );
    }

    /**
     * HiCar是否运行
     *
     * @return 是否运行
     */
    public boolean isHiCarRunningEnabled() {
        // Any nonzero status counts as running, e.g. 2 gives true and only 0 gives false.
        return monitor.getCachedValue("hicar_running_status")
                .map(value -> !value.equals(0))
                .orElseGet(() ->
                    readHiCarRunningStatus()
                );
    }

    /**
     * 是否游戏前台
     *
     * @return 是否开启
     */
    public boolean isGameSceneForeground() {
        // 首次调用时加载游戏场景包名列表
        if (!gameSceneLoaded) {
            // The asset is parsed as a raw List of package names; a null result leaves the list
            // empty.
            List<String> scenes = GsonUtils.fromJsonSanitized(
                    FileUtil.readAssetAsString(AppConfig.getAppContext(), "wakeupGameScene.json", "UTF-8"),
                    List.class);
            if (scenes != null) {
                gameScenePackages.addAll(scenes);
            }
            // Marked loaded regardless of the outcome, so later calls skip the asset read.
            gameSceneLoaded = true;
        }
        VaLog.debug("SwitchManager", "TopPackage:{}", AmsUtil.getTopActivityPackageName());
        // Exact string match against the foreground package; with an empty list this is always
        // false.
        return gameScenePackages.contains(AmsUtil.getTopActivityPackageName());
    }

    /**
     * 是否PC投屏模式
     *
     * @return 是否是pc投屏
     */
    public boolean isPcCastMode() {
        // Read from the system property on every call; this switch is neither cached nor observed.
        return SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
    }

    /**
     * 是否接入VR设备
     *
     * @return 是否接入
     */
    public boolean isVrHeadsetEnabled() {
        // Unlike the other fallbacks, this one reads the system store.
        return monitor.getCachedValue("vr_headset_status")
                .map(value -> value.equals(1))
                .orElseGet(() -> AppManager.BaseStorage.SYSTEM_KV.getInt("vr_headset_status", 0) == 1
                );
    }

    /**
     * 是否开启语音唤醒
     *
     * @return 是否开启
     */
    public boolean isSoundTriggerOn() {
        return monitor.getCachedValue("hw_soundtrigger_enabled")
                .map(value -> value.equals(1)).orElseGet(() ->
                        AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0) == 1
                );
    }

    /**
     * Returns a boxed Boolean to serve as the Supplier result for orElseGet in isDriveModeEnabled.
     */
    private static Boolean readDriveModeState() {
        return AppManager.BaseStorage.SECURE_KV.getInt("drivemode_state", 0) ==
                1;
    }

    private static Boolean readHiCarRunningStatus() {
        return AppManager.BaseStorage.GLOBAL_KV.getInt("hicar_running_status", 0) !=
                0;
    }

}
