/*
 * Drives multi-device wakeup coordination through WakeupCoordinator, which decides whether this
 * device should answer a detected wakeup. initialize creates the coordinator only when
 * PropertyUtil reports the hardware available, and it always connects to the awareness service
 * used for the screen signal. startCoordination builds a BasicDeviceParameter from the wakeup
 * JSON, the cached screen state and other device conditions, then starts the coordinator. The
 * asynchronous CoordinatorResult is routed through dispatchResult to the caller's ResultListener
 * and to WakeupInfoSaver. updateScreenState refreshes the cached screen flag that the parameter
 * reads.
 */
package com.huawei.vassistant.wakeup.coordinator;

import android.content.Context;

import com.huawei.hiai.awareness.service.AwarenessManager;
import com.huawei.hiai.awareness.service.AwarenessServiceConnection;
import com.huawei.hiai.awareness.service.RequestResult;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.util.DeviceUtil;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupInfoParser;
import com.huawei.vassistant.wakeup.util.WakeupInfoSaver;
import com.huawei.wakeup.coordination.WakeupCoordinator;
import com.huawei.wakeup.coordination.entity.BasicDeviceParameter;
import com.huawei.wakeup.coordination.entity.CoordinatorResult;
import com.huawei.wakeup.coordination.entity.SceneInfo;

import java.util.List;
import java.util.Optional;

/**
 * 唤醒协同辅助类。
 *
 */
public class CoordinatorHelper {
    private static final String TAG = "CoordinatorHelper";

    /**
     * Null until initialize succeeds on supported hardware, and null again after destroy. Every
     * method that uses it checks for null, except startCoordinationForced.
     */
    private WakeupCoordinator coordinator;
    private AwarenessManager awarenessManager;
    private InnerAwarenessServiceConnection awarenessConnection;
    // 缓存屏幕状态
    private boolean screenOn = false;


    /**
     * 唤醒协同结果回调。
     */
    public interface ResultListener {
        /**
         * 决策开始。
         * 注意：本回调会在支持唤醒协同的机型上执行，其他机型不执行。
         */
        default void onStart() {

        }

        /**
         * 决策结果回调
         *
         * @param success 是否胜出
         * @param wakeupId 本次唤醒的唤醒id
         * @param deviceName 胜出设备名称
         * @param phoneReport 手机侧能量数据上报
         */
        void onResult(boolean success, long wakeupId, String deviceName, String phoneReport);
    }

    private CoordinatorHelper() {
    }

    /**
     * 唤醒协同单例
     */
    public static final CoordinatorHelper INSTANCE = new CoordinatorHelper();

    /**
     * 初始化
     *
     * @param context 应用上下文
     */
    public void initialize(Context context) {
        Logger.info(TAG, "initialWakeupCoordinationRes");
        // A null context leaves both the coordinator and the awareness connection unset, so later
        // calls behave as if coordination is off.
        if (context == null) {
            return;
        }
        if (PropertyUtil.isHardwareAvailable()) {
            coordinator = new WakeupCoordinator(context,
                (volume, state) -> Logger.info(TAG, "volume:" + volume + "  state:" + state));
            // The brand is passed as a one-byte flag, 1 for Honor and 0 otherwise, along with the
            // device type string from CoordinatorUtil.
            coordinator.setCoordinatorOn(true, true, (byte) (PropertyUtil.isHonorBrand() ? 1 : 0),
                CoordinatorUtil.getDeviceType());
        }
        awarenessConnection = new InnerAwarenessServiceConnection();
        awarenessManager = new AwarenessManager(context);
        // The connection object records disconnects, so reconnectAwareness can retry before each
        // coordination.
        awarenessManager.connectService(awarenessConnection);
    }

    /**
     * 资源销毁
     */
    public void destroy() {
        Logger.info(TAG, "destroy");
        if (coordinator != null) {
            coordinator.release();
            coordinator = null;
        }
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
            awarenessManager = null;
        }
        // With the connection dropped, reconnectAwareness does nothing after destroy.
        awarenessConnection = null;
    }

    /**
     * Returns 1 only when the awareness result is under 5000 ms old and the cached screenOn flag
     * is true. A tablet, a missing manager or a null result gives 0. The result only gates
     * freshness: for example, a result 3 s old with the screen on gives 1, but one 6 s old gives 0
     * whatever the screen state.
     */
    private int getAwarenessScreenState() {
        if (DeviceUtil.isTablet()) {
            Logger.warn(TAG, "tablet not support this rule");
            return 0;
        }
        if (awarenessManager == null) {
            Logger.error(TAG, "null mAwarenessManager");
            return 0;
        }
        int screenInteractive = 0;
        RequestResult awarenessResult = awarenessManager.getCurrentAwareness(15, false, null);
        if (awarenessResult == null) {
            Logger.error(TAG, "awarenessResult null");
            return screenInteractive;
        }

        Logger.info(TAG, "ScreenOn awarenessResult: " + awarenessResult.toString());
        long awarenessLastTime = awarenessResult.getTime();
        if (System.currentTimeMillis() - awarenessLastTime < 5000) {
            screenInteractive = screenOn ? 1 : 0;
        }
        return screenInteractive;
    }

    /**
     * 构建待决策设备的能量信息
     *
     * @param context 应用上下文
     * @param originMode 唤醒模式
     * @param jsonData 唤醒信息
     * @return 设备能量信息
     */
    private BasicDeviceParameter buildDeviceParameter(Context context, int originMode, String jsonData) {
        // The parser reads energy and model scores from the same wakeup JSON that dispatchResult
        // later saves.
        WakeupInfoParser parser = new WakeupInfoParser(jsonData);

        // The int casts drop any fractional part, so an energy of 54.9 counts as 54.
        int energy = (int) parser.getEnergy();
        int confidence = (int) getConfidence(parser);
        // Mode 5 is reported as an earphone and also sets the bone-voiceprint flag below. Every
        // other mode uses the phone or pad type.
        String deviceName = originMode == 5 ?
            "earphone" : CoordinatorUtil.getDeviceType();

        BasicDeviceParameter parameter = new BasicDeviceParameter();
        // 能量等级
        int energyLevel = energy >= 55 ?
            2
            : (energy >= 50 ?
                1 : 0);
        // The level is 2 from energy 55 up, 1 for 50 to 54, and 0 below 50. For example, energy 52
        // gives level 1.
        parameter.setVoiceEnergyLevel(energyLevel);
        parameter.setVoiceAbsoluteEnergy(energy);

        parameter.setVoiceConfidence(confidence);
        parameter.setBoneVoicePrintEarphone(originMode == 5);
        parameter.setLastUseTimeFromNow(RegionWakeupSettings.getLastUseTime());
        parameter.setDeviceName(deviceName);
        parameter.setForeground(CoordinatorUtil.isAppForeground(context) ?
            1 : 0);
        // The larger of the two configured times is used; for example, 3000 and 8000 give 8000.
        int coordinateFinishAfterTime = (int) Math.max(RegionWakeupSettings.getReduceCoordinatePriorityTime(),
            RegionWakeupSettings.getSwitchCoordinateDeviceTime());
        parameter.setLowerPriority(coordinateFinishAfterTime);
        // Relies on updateScreenState having run. Until then the cached flag is false, and this
        // yields 0.
        parameter.setLightScreenManually(getAwarenessScreenState());
        parameter.setInService(VolumeUtil.isMusicActive() ? 1 : 0);
        return parameter;
    }

    private float getConfidence(WakeupInfoParser parser) {
        if (DeviceUtil.isKirin980() ||
            PropertyUtil.isHighEndQcomPlatform()) {
            // 麒麟980及骁龙平台使用的是enroll输出分数
            return parser.getEnrollModelScore();
        } else {
            return parser.getLearnModelScore();
        }
    }

    private void dispatchResult(Context context, String jsonData,
        CoordinatorResult coordinatorResult, ResultListener listener) {
        // A missing result is reported as a loss with id 0 and empty names, and no wakeup info is
        // saved.
        if (coordinatorResult == null) {
            Logger.warn(TAG, "coordinatorResult is null!");
            listener.onResult(false, 0L, "", "");
            return;
        }
        boolean responseOrNot = coordinatorResult.isShouldResponse();
        boolean isCoordinated = coordinatorResult.isCoordinator();
        int deviceCount = coordinatorResult.getReceivedDeviceCount();
        // The int random id is widened to the listener's long parameter.
        int wakeUpRandomId = coordinatorResult.getWakeUpRandomId();
        String deviceName = coordinatorResult.getResponseDeviceName();
        List<Integer> deviceIdList = coordinatorResult.getDeviceIdList();
        String phoneReport = coordinatorResult.getPhoneReport();
        // The device name is half-anonymized before logging.
        VaTrace.logDebug(TAG, "wakeup coordination onResult: " +
                "{} {}, deviceCount: {}, wakeupId: {}, deviceName:{}",
            responseOrNot, isCoordinated, deviceCount, wakeUpRandomId,
            AnonymizeUtils.anonymizeByHalf(deviceName));

        listener.onResult(responseOrNot, wakeUpRandomId, deviceName, phoneReport);
        // Saving starts only after the listener returns. It records the decision and the list of
        // participating device ids.
        WakeupInfoSaver.sendWakeupInfoAsync(context, jsonData, responseOrNot, deviceIdList);
    }

    /**
     * 本设备是否可进行决策
     *
     * @param context 应用上下文
     * @return 本设备是否可进行决策。 false表示无需决策。
     */
    public boolean isAvailable(Context context) {
        // Requires both the combined coordination switches and a coordinator created by
        // initialize.
        return CoordinatorUtil.isCoordinationOn(context) && coordinator != null;
    }

    /**
     * 屏幕的状态
     *
     * @return 屏幕是否亮屏。true表示处于亮屏。
     */
    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * 上报唤醒检测。
     *
     * @param context 应用上下文
     */
    public void reportWakeupDetected(Context context) {
        reportWakeupDetectedWithScene(context, CoordinatorUtil.getDeviceType());
    }

    /**
     * 上报唤醒检测。
     *
     * @param context 应用上下文
     * @param sourceSceneName 场景名
     */
    public void reportWakeupDetectedWithScene(Context context, String sourceSceneName) {
        // Skipped without notice when coordination is off or no coordinator exists, so callers
        // need not check first.
        if (context != null && CoordinatorUtil.isCoordinationOn(context) && coordinator != null) {
            coordinator.notifyOnWakeupDetected(sourceSceneName);
        }
    }

    /**
     * 上报唤醒检测结束
     *
     * @param context 应用上下文
     */
    public void reportWakeupFailed(Context context) {
        reportWakeupFailedWithScene(context, CoordinatorUtil.getDeviceType());
    }

    /**
     * 上报唤醒检测结束。
     *
     * @param context 应用上下文
     * @param sourceSceneName 场景名
     */
    public void reportWakeupFailedWithScene(Context context, String sourceSceneName) {
        if (context == null || !CoordinatorUtil.isCoordinationOn(context)) {
            return;
        }
        // Same guards as the detected report; the null check on coordinator is done through
        // Optional.
        Optional.ofNullable(coordinator).ifPresent(coordinator -> coordinator.notifyOnWakeupFailed(sourceSceneName));
    }

    /**
     * 重新连接awareness
     */
    private void reconnectAwareness() {
        // Reconnects only after the awareness service has reported a disconnect. A connection that
        // never connected is not retried.
        if (awarenessConnection != null && awarenessConnection.disconnected
            && awarenessManager != null) {
            awarenessManager.connectService(awarenessConnection);
        }
    }

    /**
     * 缓存屏幕状态
     *
     * @param context 应用上下文
     */
    public void updateScreenState(Context context) {
        // isScreenOn and getAwarenessScreenState return this cached value until the next update.
        screenOn = CoordinatorUtil.isScreenInteractive(context);
        Logger.info(TAG, "isScreenOn: " + screenOn);
    }

    /**
     * 开始决策
     *
     * @param context 应用上下文
     * @param originMode 唤醒模式
     * @param result 唤醒信息
     * @param resultListener 唤醒结果监听器
     */
    public void startCoordination(Context context, int originMode,
        String result, ResultListener resultListener) {
        // Null arguments return without calling the listener at all.
        if (context == null || result == null || resultListener == null) {
            Logger.error(TAG, "null param");
            return;
        }
        if (!CoordinatorUtil.isCoordinationOn(context) || coordinator == null) {
            // With coordination off, this device wins by default: success true, id -1 and empty
            // names. onStart is not called.
            resultListener.onResult(true, -1, "", "");
            return;
        }
        Logger.info(TAG, "startWakeupCoordination begin");
        reconnectAwareness();
        // onStart fires before the coordinator starts, so listeners always see it ahead of
        // onResult.
        resultListener.onStart();
        // The parameter is built now, capturing energy, screen, foreground and music state at this
        // moment. The decision arrives later through the callback.
        coordinator.start(context, coordinatorResult ->
            onCoordinationResult(context, result, resultListener, coordinatorResult),
            new SceneInfo(buildDeviceParameter(context, originMode, result)));
        Logger.info(TAG, "startWakeupCoordination end");
    }

    /**
     * 强制进行决策
     *
     * @param context 应用上下文
     * @param originMode 唤醒模式
     * @param result 唤醒信息
     * @param listener 监听器
     */
    public void startCoordinationForced(Context context, int originMode, String result, ResultListener listener) {
        // Skips the null checks, the switch check and onStart. The coordinator must already exist,
        // which needs initialize on supported hardware.
        Logger.info(TAG, "startWakeupCoordination begin");
        reconnectAwareness();
        coordinator.start(context, coordinatorResult ->
            onCoordinationResultSimple(context, result, listener, coordinatorResult),
            new SceneInfo(buildDeviceParameter(context, originMode, result)));
        Logger.info(TAG, "startWakeupCoordination end");
    }

    /**
     * Identical to onCoordinationResult; both only forward to dispatchResult.
     */
    private void onCoordinationResultSimple(Context context, String resultJson,
        ResultListener listener, CoordinatorResult coordinatorResult) {
        dispatchResult(context, resultJson, coordinatorResult, listener);
    }

    private void onCoordinationResult(Context context,
        String resultJson, ResultListener listener, CoordinatorResult coordinatorResult) {
        dispatchResult(context, resultJson, coordinatorResult, listener);
    }

    /**
     * Records only whether the last awareness callback was a disconnect.
     */
    private static class InnerAwarenessServiceConnection implements AwarenessServiceConnection {
        private boolean disconnected = false;

        @Override
        public void onServiceConnected() {
            Logger.info(TAG, "onServiceConnected");
            disconnected = false;
        }

        @Override
        public void onServiceDisconnected() {
            Logger.warn(TAG, "onServiceDisconnected");
            disconnected = true;
        }
    }
}
