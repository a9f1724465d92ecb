/*
 * Process-wide singleton that holds the drive-mode state in driveModeInfo and tells registered
 * listeners about changes. startDriveModeManager does its work only once, guarded by inited. It
 * reloads the stored state and starts the framework, navigation, telephone and mic helpers. Enter
 * and exit requests go through changeDriveModeStateForDevice, which ignores requests that would
 * not change the state and can divert to account login. Otherwise it updates driveModeInfo,
 * records the device address with DriveModeBtManager and calls every
 * DriveModeStateChangedListener. Two flags carry follow-up actions for the drive-mode home:
 * needEnterToHome, kept in MemoryCache, and needEnterOperation, kept in shared preferences.
 */
package com.huawei.vassistant.drivemode.manager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.common.util.DriveModeReportUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.drivemode.manager.listeners.DriveModeTelephoneController;
import com.huawei.vassistant.drivemode.manager.listeners.DriverModeBaiduMapMicManager;
import com.huawei.vassistant.drivemode.manager.listeners.FrameworkInteractor;
import com.huawei.vassistant.drivemode.manager.listeners.NavigationStateManager;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音驾驶模式核心管理类
 *
 */
public class DriveModeManager {
    private static final String TAG = "DriveModeManager";
    private static final String NEED_ENTER_TO_HOME = "needEnterToHome";
    public FrameworkInteractor frameworkInteractor;
    public DriveModeInfo driveModeInfo = new DriveModeInfo();
    public boolean needEnterOperation = false;
    public NavigationStateManager navigationStateManager;
    public DriveModeTelephoneController telephoneController;
    /**
     * Set at the start of the first supported start, so every later start call returns early.
     */
    public volatile boolean inited = false;
    /**
     * Field copy of the NEED_ENTER_TO_HOME cache entry, refreshed in loadDriveModeState.
     * isNeedEnterToHome reads the cache, not this field.
     */
    public boolean needEnterToHome = false;

    public DriveModeManager() {
        // Loaded in the constructor so isInDriveMode gives a real answer before
        // startDriveModeManager runs. loadDriveModeState loads it again.
        driveModeInfo = DriveModeInfo.loadDriveModeInfo(AppConfig.getAppContext());
        navigationStateManager = new NavigationStateManager();
        telephoneController = new DriveModeTelephoneController();
    }

    /**
     * 静态内部类，用于确保该单例对象的唯一性
     *
     */
    public static class SingletonHolder {
        /**
         * Built on first access to SingletonHolder, which the JVM's class initialization does
         * exactly once.
         */
        public static final DriveModeManager INSTANCE = new DriveModeManager();
        public static DriveModeManager getInstance() {
            return INSTANCE;
        }
    }

    public static DriveModeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 初始化车载模式管理器
     *
     */
    public synchronized void initDriveModeManager() {
        VaLog.d(TAG, "initDriveModeManager ");
        // Delegates to the singleton; the inited guard in startDriveModeManager makes repeated
        // calls harmless.
        getInstance().startDriveModeManager();
    }

    /**
     * Every add, remove and notify synchronizes on this list itself, not on the manager.
     */
    public final List<DriveModeStateChangedListener> stateListeners = new ArrayList<>(0);

    /**
     * 注册监听器(注意避免重复添加)
     *
     * @param listener     监听器
     * @param needCallBack 是否支持立即执行回调
     */
    public void addListener(DriveModeStateChangedListener listener, boolean needCallBack) {
        if (listener == null) {
            VaLog.i(TAG, "add listener error for null.");
            return;
        }
        synchronized (stateListeners) {
            // Duplicates are skipped, and a skipped listener gets no immediate callback even when
            // needCallBack is true.
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
                if (needCallBack) {
                    // The immediate callback runs while holding the list lock and receives the
                    // current driveModeInfo.
                    listener.onDriveModeStateChanged(driveModeInfo);
                }
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(DriveModeStateChangedListener listener) {
        if (listener == null) {
            VaLog.i(TAG, "add listener error for null.");
            return;
        }
        synchronized (stateListeners) {
            if (stateListeners.contains(listener)) {
                stateListeners.remove(listener);
            }
        }
    }

    /**
     * 启动车载模式管理器
     *
     */
    public synchronized void startDriveModeManager() {
        // Unsupported devices never set inited, so each later call checks support again.
        if (!PropertyUtil.isSupportDriveMode()) {
            VaLog.d(TAG, "start failed.");
            return;
        }
        if (inited) {
            VaLog.d(TAG, "has been inited");
            return;
        }

        inited = true;
        VaLog.d(TAG, "begin to init");

        // State is loaded before any helper starts.
        loadDriveModeState();
        // The interactor is created only if absent. The other helpers are initialized only on this
        // first pass.
        if (frameworkInteractor == null) {
            frameworkInteractor = new FrameworkInteractor();
            frameworkInteractor.start();
        }
        navigationStateManager.init();
        telephoneController.init(AppConfig.getAppContext());
        DriverModeBaiduMapMicManager.getInstance().register();
        VaLog.d(TAG, "end to init");
    }

    public final void loadDriveModeState() {
        driveModeInfo = DriveModeInfo.loadDriveModeInfo(AppConfig.getAppContext());
        needEnterOperation = DriveModeSharedPrefUtil.isNeedEnterOperation();
        needEnterToHome = MemoryCache.get(NEED_ENTER_TO_HOME, false);
        // If the stored state says drive mode is off, a non-background broadcast is sent and the
        // remembered Bluetooth device addresses are cleared.
        if (!isInDriveMode()) {
            DriveModeUtil.sendEnterBackgroundBroadcast(false);
            DriveModeBtManager.getInstance().clearCurrDeviceAddrs();
        }
    }

    /**
     * 变更车载模式状态
     *
     * @param isEnter   是否进入
     * @param enterType 进入方式类型
     */
    public void changeDriveModeState(boolean isEnter, String enterType) {
        // An empty address means no particular device.
        changeDriveModeStateForDevice(isEnter, enterType, "");
    }

    /**
     * 变更车载模式状态
     *
     * @param isEnter   是否进入
     * @param enterType 进入方式类型
     * @param deviceAddress 设备地址
     */
    public void changeDriveModeStateForDevice(boolean isEnter, String enterType, String deviceAddress) {
        VaLog.d(TAG, "changeDriveModeState: [{},{},{}]",
            isEnter, enterType, BluetoothUtil.maskAddress(deviceAddress));
        // Returns with no effect when the request matches the current state, for example an enter
        // request while already in drive mode.
        if (isEnter == isInDriveMode()) {
            VaLog.d(TAG, "changeDriveModeState State is same");
            return;
        }

        if (isEnter) {
            // Entering is blocked only when all three hold: the SDK asks for an account, the
            // account service reports not logged in, and the engine requires login. The app is
            // opened instead and the state stays unchanged.
            if (AppManager.SDK.isRecognizeAccountDemand()
                    && !VoiceRouter.createService(HmsService.class).isLogin()
                    && EngineUtils.isAccountLoginRequired()) {
                VaLog.d(TAG, "changeDriveModeState interrupt, need login account");
                ModeUtils.startXiaoyiAppByPrivacy();
                return;
            }
            enterDriveMode(enterType, deviceAddress);
        } else {
            exitDriveMode(enterType);
        }
    }

    public final void enterDriveMode(String enterType, String deviceAddress) {
        // A true result aborts entry before any report, state update or listener call.
        boolean invalid = DriveModeUtil.checkPrivacyOrPermissions(enterType, deviceAddress);
        if (invalid) {
            return;
        }

        DriveModeReportUtil.reportEnterEvent(enterType);
        BluetoothAutoEnterManager.getInstance().cancelPrompts();
        // State is updated before listeners run, so they see isInDriveMode as true.
        updateDriveModeInfo(true, enterType, deviceAddress);
        notifyDriveModeStateChange();
        // A Bluetooth or bracket entry while a call is not idle keeps drive mode in the
        // background. Every other entry sets both follow-up flags and opens the drive-mode home.
        if (isBluetoothOrBracketMode()
            && !VoiceRouter.createService(TelephoneService.class).isPhoneIdle()) {
            // 蓝牙或支架方式进入且电话未空闲时，车载模式放在后台运行
            DriveModeUtil.sendEnterBackgroundBroadcast(true);
        } else {
            // 其他入口进入首页
            setNeedEnterToHome(true);
            setNeedEnterOperation(true);
            DriveModeUtil.startDriveModeHome();
        }
    }

    public final void exitDriveMode(String enterType) {
        DriveModeReportUtil.reportExitEvent(enterType);
        // Exit clears the address by passing an empty string.
        updateDriveModeInfo(false, enterType, "");
        notifyDriveModeStateChange();
        DriveModeUtil.sendEnterBackgroundBroadcast(false);
    }

    public void updateDriveModeInfo(boolean isInDriveMode, String enterType, String deviceAddress) {
        driveModeInfo.updateInfo(isInDriveMode, enterType, deviceAddress);
        // DriveModeBtManager receives the same address as driveModeInfo, and on exit that is the
        // empty string.
        DriveModeBtManager.getInstance().setCurrDeviceAddr(deviceAddress);
    }

    public boolean isNeedEnterToHome() {
        // Defaults to false when the cache has no entry.
        return MemoryCache.get(NEED_ENTER_TO_HOME, false);
    }

    public void setNeedEnterToHome(boolean needEnterToHome) {
        VaLog.debug(TAG, "setNeedEnterOperation from : {} to : {}", this.needEnterToHome, needEnterToHome);
        // The cache is written only on a change, judged against the field. For example, setting
        // true twice writes the cache only once.
        if (this.needEnterToHome != needEnterToHome) {
            this.needEnterToHome = needEnterToHome;
            MemoryCache.put(NEED_ENTER_TO_HOME, this.needEnterToHome);
        }
    }

    /**
     * 获取车载模式状态
     *
     * @return 是否在车载中
     */
    public boolean isInDriveMode() {
        return driveModeInfo.isInDriveMode();
    }

    /**
     * 判断当前模式是否为支架或者系统蓝牙类型
     *
     * @return 蓝牙状态
     */
    public boolean isBluetoothOrBracketMode() {
        // The type comes from the last enter or exit, so after an exit this reflects whatever type
        // updateInfo stored.
        if (driveModeInfo != null) {
            VaLog.d(TAG, "driveModeType is {}", driveModeInfo.getDriveModeType());
            return DriveModeInfo.isBluetoothOrBracketType(driveModeInfo.getDriveModeType());
        }
        return false;
    }

    public boolean isNeedEnterOperation() {
        VaLog.debug(TAG, "mIsNeedEnterOperation {}", needEnterOperation);
        return needEnterOperation;
    }

    /**
     * 是否需要进驾车操作态
     * @param needEnterOperation 参数
     */
    public void setNeedEnterOperation(boolean needEnterOperation) {
        VaLog.debug(TAG, "setNeedEnterOperation from : {} to : {}", this.needEnterOperation, needEnterOperation);
        // Persisted only on change, so loadDriveModeState can restore the value from shared
        // preferences in a new process.
        if (this.needEnterOperation != needEnterOperation) {
            this.needEnterOperation = needEnterOperation;
            DriveModeSharedPrefUtil.setNeedEnterOperation(needEnterOperation);
        }
    }

    /**
     * 获取蓝牙设备地址
     *
     * @return 当前连接的蓝牙设备地址
     */
    public String getBtAddress() {
        // Returns the address kept in driveModeInfo, which is "" after an exit or a non-device
        // entry.
        if (driveModeInfo != null) {
            return driveModeInfo.getBtAddress();
        }
        return "";
    }

    /**
     * 车行状态变化时回调所有的监听器
     */
    public final void notifyDriveModeStateChange() {
        VaLog.debug(TAG, "notifyDriveModelStateChange");
        synchronized (stateListeners) {
            // Callbacks run synchronously on the caller's thread, in registration order, while the
            // list lock is held.
            for (DriveModeStateChangedListener listener : stateListeners) {
                listener.onDriveModeStateChanged(driveModeInfo);
            }
        }
    }

    public NavigationStateManager getNavigationStateManager() {
        return navigationStateManager;
    }
}
