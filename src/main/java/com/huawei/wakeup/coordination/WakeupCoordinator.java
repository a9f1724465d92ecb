/*
 * Coordinates a voice wakeup with nearby devices by feeding one CoordinatorListenerImp with device
 * data, arming its timers and choosing the transport it uses. A detection callback
 * (notifyOnWakeupDetected) starts the first round: it records report data, binds the transport,
 * stamps the time, arms timers and then either starts scanning and advertising or hands the
 * request over to run once the transport is ready. start() runs the second round with full scene
 * data and passes the listener's result to the caller's IResultListener. When the panel manager
 * supports central coordination, both rounds instead send pre-wake and wake messages to the panel
 * and wait for onCentralCoordinationResult. Version flags in CommonUtil, the static StateMachine
 * and a static context choose between the nearby path, the HiLink path and the softbus-based path.
 */
package com.huawei.wakeup.coordination;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.wakeup.coordination.broadcast.BluetoothReceiver;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.huawei.wakeup.coordination.database.HistoracalDeviceDataHadler;
import com.huawei.wakeup.coordination.entity.BasicDeviceParameter;
import com.huawei.wakeup.coordination.entity.CentralWakeUpInfo;
import com.huawei.wakeup.coordination.entity.CoordinatorResult;
import com.huawei.wakeup.coordination.entity.PreWakeUpInfo;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.entity.State;
import com.huawei.wakeup.coordination.entity.StateMachine;
import com.huawei.wakeup.coordination.report.HiAnalyticsReport;
import com.huawei.wakeup.coordination.service.ProfileReporter;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.CoordinationUtil;
import com.huawei.wakeup.coordination.utils.DeviceUtil;
import com.huawei.wakeup.coordination.utils.HiLinkUtil;
import com.huawei.wakeup.coordination.utils.Logger;
import com.huawei.wakeup.coordination.utils.ReportUtil;
import com.huawei.wakeupcoordinationsdk.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

/**
 * Coordinates voice wakeup among nearby devices.
 */
public class WakeupCoordinator implements IWakeupCoordinator {

    /**
     * Log tag for general coordinator messages; TAG_DETECTED below tags the detection, timer and
     * null-listener messages.
     */
    private static final String TAG = "WakeupCoordinator";

    private static final String TAG_DETECTED = "WakeupCoordinatorDetacted";

    /*** system shared library required for the softbus scheme */
    private static final String DEPENDENT_LIBRARAY_HISOFTBUS = "hisoftbus";

    /**
     * Static, so it is shared by every instance and overwritten by whichever instance ran init()
     * last; the static getIsThirdVersionOk() reads it to find the package manager.
     */
    private static Context mContext;

    /*** avoid duplcicate wake  **/
    private static final long LIMIT_OF_SAME_WAKE_MAX_GAP = 5 * 1000L;

    /**
     * Duration in milliseconds used for timer type 1 on the softbus path and whenever a car
     * connection was found.
     */
    private static final int LATEST_COORDINATION_TIMER_VALUE = 2000;

    /**
     * Value of the voice assistant state that triggers onVoiceAssistantExit in
     * sendVoiceAssistantState.
     */
    private static final int VOICE_ASSIS_EXITED = 1;

    /**
     * Maps device names to device type strings, loaded from the R.xml.devices resource in init()
     * and reloaded on demand by getDeviceValue if it is still null.
     */
    private Map<String, String> deviceMap;

    /**
     * Guards teardown of the nearby transport, so the Bluetooth-off callback and release() never
     * work on the listener at the same time.
     */
    private Object mReleaseLock = new Object();

    private BluetoothReceiver mBluetoothReceiver;

    /**
     * Time of the last first-round wakeup, set in setFirstLevelTimer; it starts at 0, so the first
     * wakeup always passes the 5 s duplicate check because the elapsed time is huge.
     */
    private long startCoordinationStamp = 0;

    private CoordinatorListenerImp mCoordinatorListener;

    private ProfileReporter mProfileReporter;

    /**
     * Car-connection results taken in notifyOnWakeupDetected; they stay set until the next
     * detection and lengthen the timers chosen in setFirstLevelTimer and setSecondLevelTimer.
     */
    Boolean checkSoftBusBuildCar = false;

    Boolean checkBluetoothBuildCar = false;

    /***
     * WakeupCoordinator init
     *
     * @param context application context
     */
    public WakeupCoordinator(Context context) {
        // Plain constructor: no softbus check is made, the version flag is forced off, and a
        // built-in car gets the no-argument listener while other devices get the context-based
        // one.
        Logger.info(TAG, "WakeupCoordinator constructor");
        // init() runs first because it stores the context and builds the reporter and device map
        // that the listener and later calls rely on.
        init(context);
        if (DeviceUtil.isBuiltinCar()) {
            mCoordinatorListener = new CoordinatorListenerImp();
        } else {
            mCoordinatorListener = new CoordinatorListenerImp(context, "");
        }
        // Clears the third-version flag so the later state machine and timer-4 branches stay off
        // for instances built this way.
        CommonUtil.setIsThirdVersionOk(false);
        if (DeviceUtil.isOemlcd()) {
            Logger.info(TAG, "HiLink init");
            HiLinkUtil.init(context);
        }
    }

    /**
     * 3.0初始化接口
     * 流程：
     * 1、判断是否支持 hisoftbus libray，hasGetDeviceCategoryMethod() 类和方法
     * 2、支持：
     *      2.1、CoordinatorListenerImp 初始化，context、IStateChangeCallback 状态变化监听对象
     *      2.2、StateMachine.setNewState(State newState) 设置状态State.STANDBY
     *      2.3、CommonUtil.setIsThirdVersionOk(true)
     *      2.4、OEM LCD 上执行 HiLinkUtil.init(context)
     * 3、不支持，和初始化接口实现一致
     * @param context application context
     * @param stateChangeCallback StateChange callback
     */
    public WakeupCoordinator(Context context, @NonNull IStateChangeCallback stateChangeCallback) {
        // Softbus-capable constructor; it enables the third-version path only when both the
        // hisoftbus library and NodeBasicInfo.getDeviceCategory are present, and otherwise falls
        // back to the same setup as the plain non-car constructor.
        Logger.info(TAG, "WakeupCoordinator constructor 3.0");
        // Must run before getIsThirdVersionOk(), which reads the static mContext that init() sets;
        // with a null context the library check returns false and this instance takes the fallback
        // branch.
        init(context);
        // use softbus when the system supports it
        if (getIsThirdVersionOk()) {
            mCoordinatorListener = new CoordinatorListenerImp(context);
            mCoordinatorListener.setStateChangeCallback(stateChangeCallback);
            // The state machine starts in STANDBY so that later wakeups are not treated as
            // INHIBITED and the WORKING/WORKED reset in start() has a defined starting point.
            StateMachine.setNewState(State.STANDBY);
            CommonUtil.setIsThirdVersionOk(true);
            if (DeviceUtil.isOemlcd()) {
                Logger.info(TAG, "HiLink init");
                HiLinkUtil.init(context);
            }
        } else {
            Logger.info(TAG, "Not support SoftBus, back to 2.0！");
            mCoordinatorListener = new CoordinatorListenerImp(context, "");
            CommonUtil.setIsThirdVersionOk(false);
        }
    }

    /**
     * Shared setup for both constructors: it creates the profile reporter, publishes the context
     * through WakeupContextHolder, registers the Bluetooth-off receiver, loads history, reads the
     * device map and initialises analytics.
     */
    private void init(Context context) {
        mProfileReporter = new ProfileReporter(context);
        // The context is stored in the holder before registerBluetoothReceiver(), because that
        // method reads the context back from the holder and skips registration when it is absent.
        WakeupContextHolder.getInstance().setContext(context);

        // stop nearby advertising and scanning when bluetooth is turned off
        registerBluetoothReceiver();

        HistoracalDeviceDataHadler.getInstance().loadHistoracalDataInFile(context);

        deviceMap = CommonUtil.getMapByResId(R.xml.devices);

        HiAnalyticsReport.getInstance().init(context);

        // Set after the receiver and history loading, but before the manager init, which gets this
        // coordinator and may call back into it.
        mContext = context;
        // Only OEM LCD devices start the panel manager; isCentralCoordination asks that manager
        // whether central coordination is supported.
        if (DeviceUtil.isOemlcd() == true) {
            WakeupCoordinatorManager.getInstance()
                    .init(this, context, mProfileReporter);
        } else {
            Logger.info(TAG, "wakeupCoordinator init,is not oem lcd");
        }
    }

    /***
     * Register bluetooth close broadcast. When receive close signal, stop nearby advertising and scanning
     */
    private void registerBluetoothReceiver() {
        // Skipped on the HiLink path, where coordination can also run over Wi-Fi; only the nearby
        // path depends on Bluetooth staying on.
        if (CommonUtil.getIsSecondVersionOk()) {
            return;
        }
        Optional<Context> opContext = WakeupContextHolder.getInstance().getContext();
        // Registers only when a context is present, Bluetooth is currently on and no receiver
        // exists yet, so calling this twice never registers a second receiver.
        if (opContext.isPresent() && CoordinationUtil.isBluetoothOn()
                && mBluetoothReceiver == null) {
            // Runs when the receiver reports Bluetooth off; it takes the release lock and does
            // nothing if the listener is gone or nearby was never initialised, otherwise it stops
            // advertising and scanning and unbinds nearby, in that order.
            BluetoothReceiver.OnBluetoothOff callback = () -> {
                synchronized (mReleaseLock) {
                    if (mCoordinatorListener == null || !mCoordinatorListener.isNearbyInitialed()) {
                        return;
                    }
                    mCoordinatorListener.doStopAdvertise();
                    mCoordinatorListener.doStopScan();
                    mCoordinatorListener.unBindNearby();
                }
            };
            mBluetoothReceiver = new BluetoothReceiver(callback);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            // The BLUETOOTH permission argument limits delivery to broadcasters holding that
            // permission, and the null scheduler makes Android deliver on the main thread.
            opContext.ifPresent(context -> context.registerReceiver(mBluetoothReceiver,
                    intentFilter, Manifest.permission.BLUETOOTH, null));

            Logger.info(TAG, "WakeupCoordinator registered bluetooth close broadcast.");
        } else {
            Logger.info(TAG, "WakeupCoordinator would not register bluetooth close broadcast.");
        }
    }

    /***
     * To verify compatibility
     *
     * @return result, is pass
     */
    public static boolean getIsThirdVersionOk() {
        // True only when both checks pass; a null static context makes the library check false, so
        // calling this before any instance has run init() gives false.
        return (hasHiSoftBusLib(mContext)
                && hasGetDeviceCategoryMethod());
    }

    /**
     * Determine if the system provides the hisoftbus shared library
     *
     * @param mContext
     *            Application context.
     * @return whether the system shared library list contains hisoftbus
     */
    private static boolean hasHiSoftBusLib(Context mContext) {
        // Reads the system shared library names from the package manager and returns true as soon
        // as one equals "hisoftbus"; a null package manager or a null list counts as an empty
        // list, which is logged and returns false.
        String dependentLibrary = null;
        String[] libraryList = new String[] {};
        // 获取 softbus 依赖库 hisoftbus
        if (mContext == null) {
            return false;
        }
        PackageManager featureIdPm = mContext.getPackageManager();
        if (featureIdPm != null) {
            String[] sharedLibraries = featureIdPm.getSystemSharedLibraryNames();
            if (sharedLibraries != null) {
                libraryList = sharedLibraries;
            }
        }
        if (libraryList.length == 0) {
            Logger.warn(TAG, "hasHiSoftBusLib library size = 0!");
            return false;
        }
        for (int i = 0; i < libraryList.length; i++) {
            dependentLibrary = libraryList[i];
            if (DEPENDENT_LIBRARAY_HISOFTBUS.equals(dependentLibrary)) {
                return true;
            }
        }
        return false;
    }

    /***
     * To verify compatibility, check whether NodeBasicInfo provides getDeviceCategory
     *
     * @return boolean
     */
    private static boolean hasGetDeviceCategoryMethod() {
        // The reflective check covers a NodeBasicInfo class that exists without getDeviceCategory,
        // which the softbus path needs.
        boolean isMethodExist = CommonUtil.judgeMethodIsExist(NodeBasicInfo.class, "getDeviceCategory", null);
        Logger.info(TAG, "has NodeBasicInfo.getDeviceCategory = " + isMethodExist);
        return isMethodExist;
    }

    /***
     * ToWake up the intermediate entry function
     */
   @Override
    public void start(Context context, @NonNull final IResultListener listener, @NonNull SceneInfo sceneInfo) {
        // Second-round entry: after validation it either sends the wake to the panel for central
        // coordination, decides at once on a built-in car, or runs local coordination, arming the
        // first-round timers itself when no detection came before.
        Logger.info(TAG, "2024-12-11 13.11.7.314=================start::wake up====================", true);
        // canWakeUp(...) returns false for null input, for a repeat within 5 s while a wakeup is
        // in progress, or for an INHIBITED device, and in the last two cases it has already
        // answered the listener.
        if (!canWakeUp(context, listener, sceneInfo)) {
            return;
        }
        // check HiLink 2E on oem lcd
        if (DeviceUtil.isOemlcd()) {
            Logger.debug(TAG, "HiLink checkHas2E");
            HiLinkUtil.checkHas2E();
        }
        // A finished or running previous coordination is put back to STANDBY so this wakeup starts
        // a new cycle; INHIBITED was rejected above and is left unchanged.
        if (CommonUtil.isThirdVersionOk()
                && (StateMachine.getNewState() == State.WORKING
                    || StateMachine.getNewState() == State.WORKED)) {
            StateMachine.setNewState(State.STANDBY);
        }

        // Central coordination: the listener gets the caller's callback and local scene data, the
        // timestamp and wakeup SPL go into the central report under "ts" and "va", and timer type
        // 16 is armed for 1500 ms before the wake message goes out; onCentralCoordinationResult
        // stops that timer.
        if (isCentralCoordination(sceneInfo.getWakeUpWord())) {
            mCoordinatorListener.setResultListener(listener);
            mCoordinatorListener.setLocalDeviceData(sceneInfo);
            mCoordinatorListener.recordCentralReportData("ts", System.currentTimeMillis());
            mCoordinatorListener.recordCentralReportData("va", sceneInfo.getFWakeupSPL());
            startTimer(1500, 16);
            sendWakeUpToPanel(sceneInfo);
            return;
        }

        // 未经过首轮唤醒时，在start阶段记录开始时间
        if (!mCoordinatorListener.getFirstOnWakeup()) {
            mCoordinatorListener.putCoordinatorData("startTime",
                String.valueOf(System.currentTimeMillis()));
        }
        // 未给出设备类型时，根据deviceName从map中获取设备类型
        int deviceType = sceneInfo.getDeviceType();
        String deviceName = sceneInfo.getDeviceName();
        if (deviceType == 0 && !TextUtils.isEmpty(deviceName)) {
            deviceType = getDeviceValue(deviceName);
            sceneInfo.setDeviceType(deviceType);
        }

        // A built-in car skips the availability check and the nearby scan, arms only the
        // second-round timer and reports its own result straight away through onResult.
        if (DeviceUtil.isBuiltinCar()) {
            // built car wake up
            Logger.info(TAG_DETECTED, "built car wake up preparation parameters");
            mCoordinatorListener.readyParameter(sceneInfo);
            mCoordinatorListener.setResultListener(listener);
            mCoordinatorListener.initCoordinationStatus();
            mCoordinatorListener.setOnWakeup(true, true);
            setSecondLevelTimer();
            mCoordinatorListener.registerWakeupCallBack();
            mCoordinatorListener.bindNearby();
            Logger.info(TAG_DETECTED, "wake up the head unit and suppress other devices");
            mCoordinatorListener.onResult(true, true, "");
        } else {
            // Non-car path: device type and report data are set on the listener before the
            // availability check, so they are recorded even when coordination is then skipped.
            mCoordinatorListener.setDeviceType(deviceType);
            Logger.info(TAG, "start::device name = " + deviceName
                    + "; deviceType = " + deviceType
                    + "; deviceId = " + CoordinationUtil.getUdid().hashCode());
            recordReportData(sceneInfo);
            mCoordinatorListener.setResultListener(listener);
            // Passing true makes the check also require a working transport; when coordination is
            // unavailable the caller gets a CoordinatorResult with both flags true at once and no
            // timers are armed.
            if (!isWakeupCoordinationAvailable(true)) {
                listener.onResult(new CoordinatorResult(true, true, 0,
                        new ArrayList<>(), 0));
                return;
            }

            /**
             * 设置上报协调设备类型
             */
            ReportUtil.setReportDeviceType(sceneInfo);

            // With no first round in progress, handleNoFirstLevelWakeup arms both rounds of timers
            // and starts coordination itself, so doStart below runs only when a detection already
            // began the first round.
            if (!mCoordinatorListener.getFirstOnWakeup()) { // 未处于唤醒状态下的解唤醒，需要重复设置首轮定时器
                handleNoFirstLevelWakeup(sceneInfo, listener);
                return;
            }

            mCoordinatorListener.setOnWakeup(true, true);

            /**
             * 二轮唤醒， 第一轮在唤醒协调并设备在协调过程
             * 首次唤醒已经开始协调
             */
            mCoordinatorListener.doStart(listener, sceneInfo);
        }
    }

    /***
     * WakeupCoordinator release
     */
    @Override
    public void release() {
        // Teardown order: unregister the Bluetooth receiver while the holder still has the
        // context, release the listener under the lock shared with the Bluetooth-off callback,
        // then clear the context, reporter and panel manager.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "release::Input parameter is null.");
            return;
        }

        Optional<Context> opContext = WakeupContextHolder.getInstance().getContext();
        // unregister the bluetooth receiver if it was registered
        if (opContext.isPresent() && mBluetoothReceiver != null) {
            // Must happen before setContext(null) below, because the receiver can only be
            // unregistered through the stored context.
            opContext.get().unregisterReceiver(mBluetoothReceiver);
            // Cleared so registerBluetoothReceiver could register again later and a second
            // release() skips the unregister.
            mBluetoothReceiver = null;
            Logger.info(TAG, "release::Now unregistered bluetooth close broadcast.");
        }

        // protect against being released at the same time
        synchronized (mReleaseLock) {
            mCoordinatorListener.doRelease();
        }
        WakeupContextHolder.getInstance().setContext(null);
        if (mProfileReporter != null) {
            mProfileReporter.release();
        }
        WakeupCoordinatorManager.getInstance().release();
    }

    /***
     * WakeupCoordinator stop
     */
    @Override
    public void stop() {
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "stop::Input parameter is null.");
            return;
        }
        // Forwards to the listener; unlike release() it leaves the receiver, context and reporter
        // in place.
        mCoordinatorListener.doStop();
    }

    /***
     * notify wake up word detected
     *
     * @param deviceName from recognization result
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupDetected(String deviceName) {
        // getDeviceValue also records the name on the listener and in analytics, and an unknown
        // name arrives as type 0.
        return notifyOnWakeupDetected(getDeviceValue(deviceName));
    }

    /***
     * notify wake up word detected
     *
     * @param deviceType from recognization result
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupDetected(int deviceType) {
        // An empty wake word never equals the excluded word in isCentralCoordination, so this
        // overload still uses central coordination whenever the panel manager supports it.
        return notifyOnWakeupDetected("", deviceType);
    }

    /***
     * notify wake up word detected 3.0
     *
     * @param wakeUpWord    :唤醒词
     * @param deviceName 设备类型
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupDetected(String wakeUpWord, String deviceName) {
        return notifyOnWakeupDetected(wakeUpWord, getDeviceValue(deviceName));
    }

    /**
     * First-round handler: returns false when the detection is ignored or coordination is
     * unavailable, true when the work went to the panel or was deferred, and otherwise the result
     * of starting scanning and advertising.
     */
    private boolean notifyOnWakeupDetected(String wakeUpWord, int deviceType) {
        /* Log the device type and wake up word of this detection */
        Logger.info(TAG_DETECTED, "=================detected====================", true);
        Logger.info(TAG_DETECTED, "device type is " + deviceType
                + ", wake up word is " + wakeUpWord);
        // canWakeUp() with no arguments returns true when this detection must be ignored, so a
        // true result ends the call with false.
        if (canWakeUp()) {
            return false;
        }

        if (CommonUtil.isThirdVersionOk()
                && (StateMachine.getNewState() == State.WORKING
                || StateMachine.getNewState() == State.WORKED)) {
            StateMachine.setNewState(State.STANDBY);
        }
        // The start time and device type are recorded for reporting before any branch, so central,
        // deferred and failed attempts all carry them.
        putReportData(deviceType);

        if (isCentralCoordination(wakeUpWord)) {
            Logger.info(TAG_DETECTED, "start send pre wake to panel");
            // Only the pre-wake goes to the panel here; the full wake follows in start(), and no
            // local timers or transport are touched.
            sendPreWakeToPanel(wakeUpWord);
            return true;
        }
        // The callback is registered and nearby bound before the status reset and availability
        // check, so the transport begins to come up even if this attempt then stops as
        // unavailable.
        mCoordinatorListener.registerWakeupCallBack();
        mCoordinatorListener.bindNearby();
        mCoordinatorListener.initCoordinationStatus();

        if (!isWakeupCoordinationAvailable(false)) {
            return false;
        }

        // The connection is prepared before the car checks, whose results must be known before
        // setFirstLevelTimer picks its durations.
        mCoordinatorListener.readyConnection();
        // check whether a car connection is built over softbus or bluetooth
        checkSoftBusBuildCar = mCoordinatorListener.checkSoftBusBuildCar();
        checkBluetoothBuildCar = mCoordinatorListener.checkBluetoothBuildCar();

        // setFirstLevelTimer sets the first-round flag and the timestamp that canWakeUp uses for
        // the 5 s duplicate window, so both timers are armed before any scan starts.
        setFirstLevelTimer();
        setSecondLevelTimer();

        // Read as (nearby path and nearby not initialised) or (HiLink path and registration not
        // done); then scanning cannot start yet, so the request is stored on the listener with no
        // result listener, for onAdapterGet to pick up.
        if (!CommonUtil.getIsSecondVersionOk() && !isNearbyInitialed()
            || CommonUtil.getIsSecondVersionOk() && !isRegisterHiLinkSuccess()) {
            // set parameters to callback in onAdapterGet
            BasicDeviceParameter parameter = new BasicDeviceParameter();
            parameter.setDeviceType(deviceType);
            Logger.info(TAG, "notifyOnWakeupDetected:: Set scene info to start scan through"
                    + " onAdapterGet.");
            SceneInfo info = new SceneInfo(parameter);
            mCoordinatorListener.setCoordinatorToNearby(new WakeupCoordinateCarrier(info, null));
            return true;
        }

        // Transport ready: scanning and advertising start now with a scene that carries only the
        // device type.
        BasicDeviceParameter parameter = new BasicDeviceParameter();
        parameter.setDeviceType(deviceType);
        return mCoordinatorListener.doStartScanAdvertise(new SceneInfo(parameter));
    }

    /***
     * Received a notification that all devices are not awake
     *
     * @param deviceName from recognization result
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupFailed(String deviceName) {
        return notifyOnWakeupFailed(getDeviceValue(deviceName));
    }

    /***
     * Received a notification that all devices are not awake
     *
     * @param deviceType from recognization result
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupFailed(int deviceType) {
        // Handles a detection where this device's wakeup failed: the first round must be active
        // and no wakeup in progress; then the first-round timer is stopped and the advertisement
        // is switched to the given device type.
        Logger.info(TAG_DETECTED, "notifyOnWakeupFailed begin.");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "notifyOnWakeupFailed: input paramter2 is null.");
            return false;
        }

        // 未处于第一级唤醒
        if (!mCoordinatorListener.getFirstOnWakeup()) {
            return false;
        }

        // 已处于唤醒协调中
        if (mCoordinatorListener.getIsOnWakeup()) {
            Logger.warn(TAG, "notifyOnWakeupFailed: device wakeup again in 1.3s!!!");
            return false;
        }

        // After a long scan timeout the nearby path stops advertising and scanning and gives up
        // with false, while the HiLink path stops its own advertising and scanning and still goes
        // on to change the advertisement.
        if (getLongTimeout()) {
            if (!CommonUtil.getIsSecondVersionOk()) {
                mCoordinatorListener.doStopAdvertise();
                mCoordinatorListener.doStopScan();
                return false;
            } else {
                // stop hilink advertising and scanning
                mCoordinatorListener.doStopHiLinkAdvertistAndScan(false);
            }
        }

        mCoordinatorListener.setOnWakeup(true, false);
        // Timer type 0 is the first-round timer armed in setFirstLevelTimer; stopping it keeps it
        // from firing after the wakeup has already been marked as failed.
        stopTimer(0);

        // change the advertisement with the current device type
        BasicDeviceParameter parameter = new BasicDeviceParameter();
        parameter.setDeviceType(deviceType);
        mCoordinatorListener.doChangeAdvertise(new SceneInfo(parameter));

        return true;
    }

    /***
     * The callback control parameters are passed to the wakeup coordinator
     *
     * @param isWakeup current wake-up status
     * @param isCoordinatorOn The switch to open coordination
     * @param wakeupWord Current wakeword
     * @param deviceType Current device type
     */
    @Override
    public void setCoordinatorOn(boolean isWakeup, boolean isCoordinatorOn,
                                 byte wakeupWord, int deviceType) {
        // Stores the system toggle, device type and wake word on the listener; isWakeup is not
        // used.
        if (mCoordinatorListener == null) {
            return;
        }

        mCoordinatorListener.setCoordinationSwitch(isCoordinatorOn);
        mCoordinatorListener.setDeviceType(deviceType);
        mCoordinatorListener.setWakeupWord(wakeupWord);
    }

    /***
     * The switch status of the coordinated wake-up
     *
     * @param isWakeup            current wake-up status
     * @param isCoordinatorOn     system settings for wake-up coordination toggle
     * @param wakeupWord        current wake-up word
     * @param deviceName device name, mapped to the device type
     */
    @Override
    public void setCoordinatorOn(boolean isWakeup, boolean isCoordinatorOn,
                                 byte wakeupWord, String deviceName) {
        // The name is mapped through getDeviceValue, so an unknown name sets device type 0.
        setCoordinatorOn(isWakeup, isCoordinatorOn, wakeupWord, getDeviceValue(deviceName));
    }

    @Override
    public boolean isNearbyInitialed() {
        // False when there is no listener or nearby has not finished initialising;
        // notifyOnWakeupDetected and handleNoFirstLevelWakeup use a false result to defer the
        // scan.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "isNearbyInitaled input paramter is null.");
            return false;
        }

        if (!mCoordinatorListener.isNearbyInitialed()) {
            Logger.info(TAG, "nearBy is still not initialed!");
            return false;
        }

        return true;
    }

    // Whether the hilink coordination registration succeeded
    public boolean isRegisterHiLinkSuccess() {
        // Same shape as isNearbyInitialed, but for the HiLink path: false until the listener
        // reports that coordination registration succeeded.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "mCoordinatorListener is null.");
            return false;
        }

        if (!mCoordinatorListener.isRegisterCoordinationSuccess()) {
            Logger.info(TAG, "register hilink not OK");
            return false;
        }

        return true;
    }

    /***
     * When wake up, decide whether the coordination should be executed or not
     *
     * @param isSecondWakeup whether it is a second-level incentive coordination
     * @return boolean is available or not
     */
    @Override
    public boolean isWakeupCoordinationAvailable(boolean isSecondWakeup) {
        // Checks run in order: listener present; on the nearby path Bluetooth must be on; on the
        // HiLink path Bluetooth or Wi-Fi must be on; for a second-round call the transport must
        // also be ready.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED,
                    "isWakeCoordinationAvailable::input parameter2 is null.");
            return false;
        }

        // Determine the bluetooth switch. If the bluetooth switch is turned off, it will not be coordinated
        if (!CommonUtil.getIsSecondVersionOk() && !CoordinationUtil.isBluetoothOn()) {
            Logger.warn(TAG, "isWakeCoordinationAvailable::1.0version bluetooth"
                    + " switch off, ignore wakeup coordination request and response now.");
            return false;
        }
        // when both bluetooth and wifi are off, can't coordination
        if (CommonUtil.getIsSecondVersionOk() &&
                !CommonUtil.isBluetoothOn(mCoordinatorListener.getDeviceType()) && !CommonUtil.isWifiOn()) {
            Logger.warn(TAG,
                    "isWakeCoordinationAvailable::2.0version bluetooth switch off and wifi off");
            return false;
        }

        // Second round on the nearby path needs nearby reported OK by the listener.
        if (isSecondWakeup && !CommonUtil.getIsSecondVersionOk() && !mCoordinatorListener.isNearbyOk()) {
            Logger.warn(TAG, "1.0version::second wakeup is true,but nearby fail!");
            return false;
        }
        // On the HiLink path a second round without HiLink registration is refused only while a
        // first round is active; with no first round, start() defers to handleNoFirstLevelWakeup,
        // which can wait for registration.
        if (isSecondWakeup && CommonUtil.getIsSecondVersionOk()
                && !isRegisterHiLinkSuccess() && mCoordinatorListener.getFirstOnWakeup()) {
            Logger.warn(TAG, "2.0version::second wakeup is true,but RegisterHiLinkSuccess fail!");
            return false;
        }
        return true;

    }

    /***
     * For new record framework, you need to register a record interface to transfer log information
     * externally
     */
    @Override
    public void registerCoordlogHandle(@NonNull ICoordLogCallback callback) {
        // The callback goes to the static Logger, so it receives log output from every part that
        // logs through it.
        Logger.registerLogCallback(callback);
    }

    /**
     * Whether it is a long timeout
     *
     * @return result
     */
    @Override
    public boolean getLongTimeout() {
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "getLongTimeout input paramter is null.");
            return false;
        }
        // False without a listener; otherwise the listener's long-scan-timeout flag, which
        // notifyOnWakeupFailed uses to stop the transport.
        return mCoordinatorListener.isScanLongTimeout();
    }

    /**
     * Whether a detected wakeup has to be ignored
     *
     * @return true if the device is already waking up or inhibited
     */
    private boolean canWakeUp() {
        // The && binds tighter than ||, so the wakeup is let through when neither round is active,
        // or when at least 5000 ms have passed since the last stamp. Example: first round active
        // and 3000 ms elapsed gives true (ignore); 6000 ms elapsed goes on to the inhibit check.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG, "notifyOnWakeupDetected:: mCoordinatorListener is null.");
            return true;
        }
        if (!mCoordinatorListener.getFirstOnWakeup() && !mCoordinatorListener.getIsOnWakeup()
                || System.currentTimeMillis() - startCoordinationStamp >= LIMIT_OF_SAME_WAKE_MAX_GAP) {
            // Even when the timing allows it, an INHIBITED state on the softbus path blocks the
            // detection.
            if (CommonUtil.isThirdVersionOk() && StateMachine.getNewState() == State.INHIBITED) {
                Logger.warn(TAG, "notifyOnWakeupDetected::device is inhibited.");
                return true;
            }
            return false;
        }
        Logger.warn(TAG, "notifyOnWakeupDetected::notifyOnWakeupDetected device wakeup again.");
        return true;
    }

    /**
     * Validation for start(): returns true when the wakeup may proceed, the reverse sense of the
     * no-argument canWakeUp.
     */
    private boolean canWakeUp(Context context, final IResultListener listener, SceneInfo sceneInfo) {
        if (context == null || mCoordinatorListener == null || sceneInfo == null) {
            Logger.warn(TAG, "start::input parameter is null.");
            return false;
        }

        Logger.info(TAG, "canWakeUp::getNow() = " + System.currentTimeMillis() + "ms");
        Logger.info(TAG, "canWakeUp::startCoordinationStamp = " + startCoordinationStamp + "ms");
        Logger.info(TAG, "canWakeUp::subTime = "
                + (System.currentTimeMillis() - startCoordinationStamp) + "ms");

        // 5s内仍处于唤醒中，判定为重复唤醒
        if (mCoordinatorListener.getIsOnWakeup()
                && System.currentTimeMillis() - startCoordinationStamp < LIMIT_OF_SAME_WAKE_MAX_GAP) {
            listener.onResult(new CoordinatorResult(false, true, 0,
                    new ArrayList<>(), 0));
            Logger.warn(TAG, "canWakeUp::device wakeup again.");
            return false;
        }

        if (CommonUtil.isThirdVersionOk() && StateMachine.getNewState() == State.INHIBITED) {
            Logger.warn(TAG, "canWakeUp::device is inhibited.");
            listener.onResult(new CoordinatorResult(false, true, 0,
                    new ArrayList<>(), 0));
            return false;
        }

        Logger.info(TAG, "canWakeUp::voiceAbsoluteEnergy = "
                + sceneInfo.getVoiceAbsoluteEnergy()
                + "; spatial spectrum = " + sceneInfo.getSpatialSpectrum());
        return true;
    }

    /**
     * Map a device name to its device type
     *
     * @param deviceName device name
     * @return device type, 0 if unknown
     */
    private int getDeviceValue(String deviceName) {
        // Side effects come first: the name is stored on the listener and in analytics even when
        // it maps to no type.
        if (mCoordinatorListener != null) {
            mCoordinatorListener.setDeviceName(deviceName);
        }
        HiAnalyticsReport.getInstance().setDeviceName(deviceName);
        // The map is reloaded if still null, so a lookup works even if the map was not set in
        // init().
        if (deviceMap == null) {
            deviceMap = CommonUtil.getMapByResId(R.xml.devices);
        }

        // Unknown names, null values and non-numeric values all give 0, the same value start()
        // treats as "type not given". Example: a value "12" gives 12, "abc" logs the parse error
        // and gives 0.
        if (!deviceMap.containsKey(deviceName)) {
            return 0;
        }

        String deviceTypeID = deviceMap.get(deviceName);
        if (deviceTypeID == null) {
            return 0;
        }

        int deviceType;
        try {
            deviceType = Integer.parseInt(deviceTypeID);
        } catch (NumberFormatException e) {
            deviceType = 0;
            Logger.error(TAG, "getDeviceValue::NumberFormatException.");
        }

        return deviceType;
    }

    /**
     * 记录上报数据：开始时间和设备类型
     */
    private void putReportData(int deviceType) {
        // Overwrites any start time set earlier, so the report measures from this detection.
        mCoordinatorListener.putCoordinatorData("startTime",
            String.valueOf(System.currentTimeMillis()));
        mCoordinatorListener.putCoordinatorData("deviceType",
            String.valueOf(deviceType));
    }

    /**
     * Collect the data for this collaboration to report
     *
     * @param sceneInfo The collaboration object passed in by the client
     */
    private void recordReportData(SceneInfo sceneInfo) {
        // Copies the scene's device type, voice energy, radio, service and priority values into
        // the listener's report map as strings, plus the protocol version.
        if (sceneInfo == null || mCoordinatorListener == null) {
            return;
        }
        int deviceType = sceneInfo.getDeviceType();
        mCoordinatorListener.putCoordinatorData("deviceType",
                String.valueOf(deviceType));
        String soundIntensity = String.valueOf(sceneInfo.getVoiceAbsoluteEnergy());
        mCoordinatorListener.putCoordinatorData("soundIntensity", soundIntensity);
        int active = sceneInfo.getInRadio();
        mCoordinatorListener.putCoordinatorData("active", String.valueOf(active));
        int manual = sceneInfo.getInService();
        mCoordinatorListener.putCoordinatorData("manual", String.valueOf(manual));
        int negetiveFlag = sceneInfo.getLowerPriority();
        // Lower priority is used as given when it is 0 or 1; any other value is replaced by the
        // negative priority with its lowest bit flipped. Example: lower priority 2 and negative
        // priority 0 gives 1, negative priority 1 gives 0.
        if (negetiveFlag != 0 && negetiveFlag != 1) {
            negetiveFlag = sceneInfo.getNegativePriority() ^ 1;
        }
        mCoordinatorListener.putCoordinatorData("negetiveFlag",
                String.valueOf(negetiveFlag));
        // The version string is taken from the HiLink flag: true reports "2.0", false "1.0".
        String version = CommonUtil.getIsSecondVersionOk() ? "2.0" : "1.0";
        mCoordinatorListener.putCoordinatorData("version", version);
    }

    /**
     * start 时未经过首轮唤醒：重新设置定时器并开始协调
     */
    private void handleNoFirstLevelWakeup(SceneInfo sceneInfo, IResultListener listener) {
        // Runs the first round from start() when no detection came before: the transport is bound,
        // both timers armed and the status reset before coordination begins or is deferred.
        if (sceneInfo == null || listener == null || mCoordinatorListener == null) {
            return;
        }
        mCoordinatorListener.registerWakeupCallBack();
        mCoordinatorListener.bindNearby();

        // 定时时间
        setFirstLevelTimer();
        setSecondLevelTimer();

        // 清除上一轮的协调状态
        mCoordinatorListener.initCoordinationStatus();
        mCoordinatorListener.setOnWakeup(true, true);

        // Same readiness test as in notifyOnWakeupDetected, but the deferred carrier keeps the
        // caller's listener so the result can reach it once the transport is ready.
        if ((!CommonUtil.getIsSecondVersionOk() && !isNearbyInitialed())
                || (CommonUtil.getIsSecondVersionOk() && !isRegisterHiLinkSuccess())) {
            BasicDeviceParameter parameter = new BasicDeviceParameter();
            parameter.setDeviceType(sceneInfo.getDeviceType());
            SceneInfo info = new SceneInfo(parameter);
            mCoordinatorListener.setCoordinatorToNearby(new WakeupCoordinateCarrier(info, listener));
        } else {
            mCoordinatorListener.doWhenNoFirstLevelWakeup(sceneInfo);
        }
    }

    /**
     * 首轮定时器：
     * 1、2.0 且主通道为 "1" 时 500ms，否则 700ms
     * 2、车机连接时 1400ms
     * 3、3.0 另启定时器 4：车机连接时 2000ms，否则 1300ms
     */
    private void setFirstLevelTimer() {
        // The first-round flag is set here, which makes later start() calls take the doStart path
        // and makes notifyOnWakeupFailed act.
        mCoordinatorListener.setFirstOnWakeup(true);

        // 本次唤醒的时间戳
        startCoordinationStamp = System.currentTimeMillis();
        Logger.info(TAG, "set firstLevelTimer = " + startCoordinationStamp + "ms");

        // Duration choice, later rules winning: 700 ms default, 500 ms on the HiLink path when the
        // main channel status is "1", and 1400 ms whenever a car connection was found. Example:
        // HiLink, channel "1" and a car connection gives 1400 ms.
        String mainChannelType = CommonUtil.getChannelStatus(mCoordinatorListener.getDeviceType());
        Logger.debug(TAG, "setFirstLevelTimer:: mainChannelType::" + mainChannelType);
        int firstTimerTime = 700;
        if (CommonUtil.getIsSecondVersionOk() && "1".equals(mainChannelType)) {
            firstTimerTime = 500;
        }
        // 车机连接时延长首轮定时
        if (checkSoftBusBuildCar || checkBluetoothBuildCar) {
            firstTimerTime = 1400;
        }
        startTimer(firstTimerTime, 0);

        // On the softbus path timer type 4 is also armed: 2000 ms with a car connection, 1300 ms
        // otherwise.
        if (CommonUtil.isThirdVersionOk()) {
            if (checkSoftBusBuildCar || checkBluetoothBuildCar) {
                startTimer(2000, 4);
            } else {
                startTimer(1300, 4);
            }
        }
    }

    /**
     * 第二轮定时器：3.0 或车机连接时 2000ms，否则 1300ms
     */
    private void setSecondLevelTimer() {
        // A running type-1 timer is stopped before it is started again, so a repeat call restarts
        // the countdown instead of running two.
        if (mCoordinatorListener.isLatestCoordinationTimerStarted()) {
            stopTimer(1);
        }

        // The softbus path also stops timer type 15 and always uses 2000 ms; otherwise a car
        // connection gives 2000 ms and anything else 1300 ms.
        if (CommonUtil.isThirdVersionOk()) {
            // clear original timer
            stopTimer(15);
            startTimer(LATEST_COORDINATION_TIMER_VALUE, 1);
        } else {
            if (checkSoftBusBuildCar || checkBluetoothBuildCar) {
                startTimer(LATEST_COORDINATION_TIMER_VALUE, 1);
            } else {
                startTimer(1300, 1);
            }
        }
        // Marks the timer as running, so the next call stops it first.
        mCoordinatorListener.setLatestCoordinationTimerStarted(true);
    }

    /***
     * start timer
     *
     * @param timerTime specific time of timer
     * @param timerType type of timer
     */
    private void startTimer(int timerTime, int timerType) {
        // All timers run in the listener; with no listener the request is only logged.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "Coordinator listener is null.");
            return;
        }
        Logger.info(TAG_DETECTED, "begin to start detected timer:" + timerTime);
        mCoordinatorListener.doStartTimer(timerTime, timerType);
    }

    /***
     * stop timer
     *
     * @param timerType
     */
    private void stopTimer(int timerType) {
        // Same null guard as startTimer.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "Coordinator listener is null.");
            return;
        }
        Logger.info(TAG_DETECTED, "begin to stop timer:" + timerType);

        mCoordinatorListener.doStopTimer(timerType);
    }

    /**
     * Receive the voice assistant state
     *
     * @param state voice assistant state
     */
    @Override
    public void sendVoiceAssistantState(int state) {
        Logger.info(TAG, "sendVoiceAssistantState -> state: " + state);
        // Only the softbus path reacts, and only to the exited state (1); other states are just
        // logged.
        if (!CommonUtil.isThirdVersionOk()) {
            return;
        }

        if (state == VOICE_ASSIS_EXITED) {
            mCoordinatorListener.onVoiceAssistantExit();
        }
    }

    /**
     * Whether the central coordination through the panel is used
     *
     * @param wakeUpWord current wake up word
     * @return boolean
     */
    private boolean isCentralCoordination(String wakeUpWord) {
        // this wake up word never uses central coordination
        if (TextUtils.equals(wakeUpWord, "xiaoyixiaoyi")) {
            return false;
        }
        return WakeupCoordinatorManager.getInstance().isSupportCoordination();
    }

    private void sendPreWakeToPanel(String wakeUpWord) {
        // The sent-result flag is cleared before the need check, so it is reset even when no
        // pre-wake goes to the panel.
        mCoordinatorListener.setHasSentResult(false);
        if (!WakeupCoordinatorManager.getInstance().isNeedCoordination()) {
            return;
        }

        PreWakeUpInfo preWakeUpInfo = WakeupCoordinatorManager.getInstance()
            .buildPreWakeUpInfo(wakeUpWord);
        // The pre-wake info is sent as JSON under the key "preWakeUp" through the profile
        // reporter.
        mProfileReporter.reportToLinkAssistant("preWakeUp",
            JSON.toJSONString(preWakeUpInfo));
    }

    private void sendWakeUpToPanel(SceneInfo sceneInfo) {
        mCoordinatorListener.setHasSentResult(false);

        // The wake info is built before the need check; when no coordination is needed the
        // listener reports a local result at once instead of waiting for the panel.
        CentralWakeUpInfo wakeUpInfo = WakeupCoordinatorManager.getInstance()
            .buildWakeUpInfo(sceneInfo);
        if (!WakeupCoordinatorManager.getInstance().isNeedCoordination()) {
            mCoordinatorListener.onResult(true, 0, false);
        } else {
            mProfileReporter.reportToLinkAssistant("wakeUp",
                JSON.toJSONString(wakeUpInfo));
        }
    }

    /**
     * Result of the central coordination
     *
     * @param isResult Collaboration results
     * @param deviceId value passed on with the result
     */
    @Override
    public void onCentralCoordinationResult(boolean isResult, int deviceId) {
        // Timer type 16, armed for 1500 ms in start(), is stopped before the panel's result is
        // forwarded to the listener.
        stopTimer(16);
        mCoordinatorListener.onResult(isResult, deviceId, false);
    }
}
