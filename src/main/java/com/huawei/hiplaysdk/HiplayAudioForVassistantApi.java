/*
 * Gives a voice assistant a single entry point for querying and controlling Bluetooth earphones,
 * forwarding each request to the HiPlayDeviceManager singleton. Simple calls such as init,
 * destroy, device list, add/remove and listener registration pass straight through. The five
 * callback operations (battery, noise-control get/set, spatial-audio get/set) and the
 * connection-center query run the same chain. That chain resolves the "ACTIVE_DEVICE" alias,
 * validates the MAC, checks voice-control support, then dispatches with a wrapping listener. Each
 * outcome is reported to HiPlayReportUtils under a fixed per-operation number before the caller's
 * listener is told.
 */
package com.huawei.hiplaysdk;

import android.content.Context;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;
import com.huawei.hiplaysdk.manager.HiPlayDeviceManager;
import com.huawei.hiplaysdk.utils.BluetoothUtils2;
import com.huawei.hiplaysdk.utils.HiPlayLogger;
import com.huawei.hiplaysdk.utils.HiPlayReportUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 接口实现类，通过单例使用
 */
public class HiplayAudioForVassistantApi implements IHiPlayAudioApi {
    /**
     * Log tag passed to every HiPlayLogger call in this class.
     */
    public static final String TAG = "HiplayAudioForVassistantApi";

    /**
     * Holds the single instance as an enum constant, so the JVM creates it exactly once when the
     * enum class initializes, with no explicit locking.
     */
    public enum SingleTon {
        SINGLETON;

        public final HiplayAudioForVassistantApi singleton
                = new HiplayAudioForVassistantApi();

        public HiplayAudioForVassistantApi getSingleton() {
            return singleton;
        }
    }

    /**
     * Every caller gets the same object, and the class has no fields of its own, so all state
     * lives in HiPlayDeviceManager.
     */
    public static HiplayAudioForVassistantApi getInstance() {
        return SingleTon.SINGLETON.getSingleton();
    }

    /**
     * 校验设备是否支持语音控制，不支持时回调错误码1009
     *
     * @param macAddress mac地址
     * @param listener   失败回调
     * @return 是否支持语音控制
     */
    private boolean checkVoiceControlSupport(String macAddress, IRspListener listener) {
        // Only checks the flag; for unsupported devices it also calls listener.onFailed(1009)
        // itself, so callers must only add their report and return.
        boolean isSupportVoiceControl = HiPlayDeviceManager.getInstance().isSupportVoiceControl(macAddress);
        // Locale.ROOT keeps the log text independent of the device locale, and the MAC is masked
        // before logging.
        HiPlayLogger.d(TAG, String.format(Locale.ROOT,
                "%s support voice control: %s", BluetoothUtils2.maskMac(macAddress), isSupportVoiceControl));
        if (!isSupportVoiceControl) {
            listener.onFailed(1009);
        }
        return isSupportVoiceControl;
    }

    /**
     * 校验是当前设备还是特殊mac地址，传入"ACTIVE_DEVICE"时使用当前活动设备的mac地址
     *
     * @param macAddress mac地址
     * @param listener   活动设备不可用时的失败回调（错误码1008）
     * @return mac地址，活动设备不可用且有回调时为空字符串
     */
    private String getActiveDeviceMac(String macAddress, IRspListener listener) {
        // Only the exact literal "ACTIVE_DEVICE" is replaced; any other string, valid or not, is
        // returned unchanged for the caller to validate.
        if ("ACTIVE_DEVICE".equals(macAddress)) {
            macAddress = HiPlayDeviceManager.getInstance().getActiveDeviceMac();
            if (BluetoothUtils2.isValidMac(macAddress)) {
                HiPlayLogger.d(TAG, "is active device: " + BluetoothUtils2.maskMac(macAddress));
                return macAddress;
            }
            HiPlayLogger.w(TAG, "bluetooth device active disable");
            // With a listener, the failure is signalled here with 1008 and "" is returned. Without
            // one, execution falls through and returns the resolved active-device value as it is.
            if (listener != null) {
                listener.onFailed(1008);
                return "";
            }
        }
        // Also reached when the alias resolved to an invalid address and listener is null, so this
        // log line does not prove the caller passed a real MAC.
        HiPlayLogger.d(TAG, "is specified mac: " + BluetoothUtils2.maskMac(macAddress));
        return macAddress;
    }

    /**
     * 初始化耳机sdk
     *
     * @param context  上下文
     * @param action   action，仅记录日志
     * @param listener 初始化状态监听
     */
    @Override
    public void initSdk(Context context, String action, IInitStateCallback listener) {
        // action is only logged; init receives the context and listener.
        HiPlayLogger.d(TAG, "initSdk action: " + action);
        HiPlayDeviceManager.getInstance().init(context, listener);
    }

    /**
     * Plain delegation to the manager, like the other no-callback methods in this class.
     */
    @Override
    public void initDeviceList() {
        HiPlayDeviceManager.getInstance().initDeviceList();
    }

    /**
     * 反初始化耳机sdk接口
     */
    @Override
    public void destroy() {
        HiPlayLogger.d(TAG, "api destroy");
        HiPlayDeviceManager.getInstance().destroy();
    }

    /**
     * 获取耳机sdk可识别的设备列表
     *
     * @return 设备列表
     */
    @Override
    public Map<String, HiPlayDevice> getAudioDeviceList() {
        return HiPlayDeviceManager.getInstance().getAudioDeviceList();
    }

    /**
     * 添加设备
     *
     * @param macAddress 设备mac地址
     * @return 是否添加成功
     */
    @Override
    public boolean addDevice(String macAddress) {
        return HiPlayDeviceManager.getInstance().addDevice(macAddress);
    }

    /**
     * 移除设备
     *
     * @param macAddress 设备mac地址
     * @return 是否移除成功
     */
    @Override
    public boolean removeDevice(String macAddress) {
        return HiPlayDeviceManager.getInstance().removeDevice(macAddress);
    }

    /**
     * 获取耳机电量
     *
     * @param macAddress 设备mac地址
     * @param listener   耳机电量监听
     */
    @Override
    public void getBatteryLevel(String macAddress, IRspListener<BatteryPercent> listener) {
        // The parameter is overwritten with the resolved address. For example, "ACTIVE_DEVICE"
        // with no valid active device makes the listener get onFailed(1008) inside
        // getActiveDeviceMac, and the check below then reports 33, "-1", 1008 and stops.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "getBatteryLevel invalid mac");
            // Only reports here; the listener is not called again in this branch.
            HiPlayReportUtils.report(macAddress, 33, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s getBatteryLevel", BluetoothUtils2.maskMac(macAddress)));
        // Support is checked only after the MAC is known valid, so an unsupported device yields
        // 1009, never 1008.
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 33, String.valueOf(-1), 1009);
            return;
        }
        // A final copy is needed because macAddress is reassigned above, so the anonymous listener
        // below cannot capture it.
        final String finalMac = macAddress;
        // The wrapper reports first and then forwards to the caller's listener, so the report is
        // recorded even if the caller's callback throws.
        HiPlayDeviceManager.getInstance().getBatteryLevel(macAddress, new IRspListener<BatteryPercent>() {
            @Override
            public void onFailed(int errCode) {
                // Failures report "-1" as the value plus the manager's error code.
                HiPlayReportUtils.report(finalMac, 33, String.valueOf(-1), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(BatteryPercent batteryPercent) {
                // Success reports error code 0 and the battery array as text; an array holding 80
                // and 75 is reported as "[80, 75]".
                HiPlayReportUtils.report(finalMac, 33, Arrays.toString(batteryPercent.getArrayBattery()), 0);
                listener.onSuccess(batteryPercent);
            }
        });
    }

    /**
     * 获取降噪模式个数
     *
     * @param macAddress 设备mac地址
     * @return 降噪模式个数
     */
    @Override
    public int getNoiseCtrlModesNum(String macAddress) {
        return HiPlayDeviceManager.getInstance().getNoiseCtrlModesNum(macAddress);
    }

    /**
     * 获取降噪状态
     *
     * @param macAddress 设备mac地址
     * @param listener   返回降噪状态
     */
    @Override
    public void getNoiseCtrlState(String macAddress, IRspListener<Integer> listener) {
        // Same resolve, validate, support-check and dispatch order as getBatteryLevel, with report
        // number 34.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "getNoiseCtrlState invalid mac");
            HiPlayReportUtils.report(macAddress, 34, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s getNoiseCtrlState", BluetoothUtils2.maskMac(macAddress)));
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 34, String.valueOf(-1), 1009);
            return;
        }
        final String finalMac = macAddress;
        HiPlayDeviceManager.getInstance().getNoiseCtrlState(macAddress, new IRspListener<Integer>() {
            @Override
            public void onFailed(int errCode) {
                HiPlayReportUtils.report(finalMac, 34, String.valueOf(-1), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(Integer status) {
                // The returned status itself is reported; for status 2 the value is "2".
                HiPlayReportUtils.report(finalMac, 34, String.valueOf(status), 0);
                listener.onSuccess(status);
            }
        });
    }

    /**
     * 设置降噪状态
     *
     * @param macAddress mac地址
     * @param state      降噪状态
     * @param listener   设置结果回调
     */
    @Override
    public void setNoiseCtrlState(String macAddress, int state, IRspListener<Integer> listener) {
        // Same order as the getters, with report number 35.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "setNoiseCtrlState invalid mac");
            HiPlayReportUtils.report(macAddress, 35, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s setNoiseCtrlState to %d", BluetoothUtils2.maskMac(macAddress), state));
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 35, String.valueOf(-1), 1009);
            return;
        }
        final String finalMac = macAddress;
        // Captured so both callbacks report the requested state.
        final int finalState = state;
        HiPlayDeviceManager.getInstance().setNoiseCtrlState(macAddress, state, new IRspListener<Integer>() {
            @Override
            public void onFailed(int errCode) {
                // Unlike the getters, failure reports the requested state rather than "-1".
                HiPlayReportUtils.report(finalMac, 35, String.valueOf(finalState), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(Integer status) {
                // The reported value is the state that was asked for, while the listener receives
                // the status the manager returned, which may differ.
                HiPlayReportUtils.report(finalMac, 35, String.valueOf(finalState), 0);
                listener.onSuccess(status);
            }
        });
    }

    /**
     * 根据mac地址查询耳机形体
     *
     * @param macAddress 耳机的mac地址
     * @return 耳机的形体
     */
    @Override
    public String getShapeType(String macAddress) {
        return HiPlayDeviceManager.getInstance().getShapeType(macAddress);
    }

    /**
     * 获取耳机的空间音频开关状态
     *
     * @param macAddress mac地址
     * @param listener   返回空间音频开关状态
     */
    @Override
    public void getSpatialAudioSwitch(String macAddress, IRspListener<Integer> listener) {
        // Same chain with report number 36; success reports the returned status as in
        // getNoiseCtrlState.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "getSpatialAudioSwitch invalid mac");
            HiPlayReportUtils.report(macAddress, 36, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s getSpatialAudioSwitch", BluetoothUtils2.maskMac(macAddress)));
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 36, String.valueOf(-1), 1009);
            return;
        }
        final String finalMac = macAddress;
        HiPlayDeviceManager.getInstance().getSpatialAudioSwitch(macAddress, new IRspListener<Integer>() {
            @Override
            public void onFailed(int errCode) {
                HiPlayReportUtils.report(finalMac, 36, String.valueOf(-1), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(Integer status) {
                HiPlayReportUtils.report(finalMac, 36, String.valueOf(status), 0);
                listener.onSuccess(status);
            }
        });
    }

    /**
     * 设置空间音频开关状态
     *
     * @param macAddress mac地址
     * @param state      开关状态
     * @param listener   设置结果回调
     */
    @Override
    public void setSpatialAudioSwitch(String macAddress, int state, IRspListener<Integer> listener) {
        // Same chain with report number 37; both callbacks report the requested state, mirroring
        // setNoiseCtrlState.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "setSpatialAudioSwitch invalid mac");
            HiPlayReportUtils.report(macAddress, 37, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s setSpatialAudioSwitch to %d", BluetoothUtils2.maskMac(macAddress), state));
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 37, String.valueOf(-1), 1009);
            return;
        }
        final String finalMac = macAddress;
        final int finalState = state;
        HiPlayDeviceManager.getInstance().setSpatialAudioSwitch(macAddress, state, new IRspListener<Integer>() {
            @Override
            public void onFailed(int errCode) {
                HiPlayReportUtils.report(finalMac, 37, String.valueOf(finalState), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(Integer status) {
                HiPlayReportUtils.report(finalMac, 37, String.valueOf(finalState), 0);
                listener.onSuccess(status);
            }
        });
    }

    /**
     * 根据设备mac地址启动AAM
     *
     * @param macAddress 设备mac地址
     */
    @Override
    public void startAAM(String macAddress) {
        // No MAC resolution or support check here, so "ACTIVE_DEVICE" reaches the manager
        // unchanged.
        HiPlayDeviceManager.getInstance().startAAM(macAddress);
    }

    /**
     * 查询设备列表是否可用
     *
     * @return 设备列表是否可用
     */
    @Override
    public boolean isConnected() {
        return HiPlayDeviceManager.getInstance().isConnected();
    }

    /**
     * 注册耳机状态监听
     *
     * @param listener 耳机状态监听
     */
    @Override
    public void registerAudioDeviceList(IHiPlayDeviceListener listener) {
        HiPlayDeviceManager.getInstance().registerAudioDeviceList(listener);
    }

    /**
     * 注册耳机notify监听
     *
     * @param macAddress mac地址
     * @param listener   耳机反馈监听
     * @return 是否注册成功
     */
    @Override
    public boolean registerHiPlayNotifyListener(String macAddress, IHiPlayNotifyListener listener) {
        // Passes the MAC straight through without resolving the "ACTIVE_DEVICE" alias, unlike the
        // callback operations.
        return HiPlayDeviceManager.getInstance().registerHiPlayNotifyListener(macAddress, listener);
    }

    /**
     * 获取耳机连接中心的设备mac地址列表
     *
     * @param macAddress mac地址
     * @param listener   耳机反馈监听
     */
    @Override
    public void getAudioConnectionCenter(String macAddress, IRspListener<List<String>> listener) {
        // Same chain with report number 38.
        macAddress = getActiveDeviceMac(macAddress, listener);
        if (!BluetoothUtils2.isValidMac(macAddress)) {
            HiPlayLogger.w(TAG, "setSpatialAudioSwitch invalid mac");
            HiPlayReportUtils.report(macAddress, 38, String.valueOf(-1), 1008);
            return;
        }
        HiPlayLogger.d(TAG, String.format(Locale.ROOT, "%s getConnectionCenter", BluetoothUtils2.maskMac(macAddress)));
        if (!checkVoiceControlSupport(macAddress, listener)) {
            HiPlayReportUtils.report(macAddress, 38, String.valueOf(-1), 1009);
            return;
        }
        final String finalMac = macAddress;
        HiPlayDeviceManager.getInstance().getAudioConnectionCenter(macAddress, new IRspListener<List<String>>() {
            @Override
            public void onFailed(int errCode) {
                HiPlayReportUtils.report(finalMac, 38, String.valueOf(-1), errCode);
                listener.onFailed(errCode);
            }

            @Override
            public void onSuccess(List<String> list) {
                // Only the number of addresses is reported, not the addresses; a two-entry list
                // reports "2".
                HiPlayReportUtils.report(finalMac, 38, String.valueOf(list.size()), 0);
                listener.onSuccess(list);
            }
        });
    }

    /**
     * Only logs a warning; neither onSuccess nor onFailed is ever called, so callers must not wait
     * on this listener.
     */
    @Override
    public void switchNoiseCtrlState(String macAddress, IRspListener<Integer> listener) {
        HiPlayLogger.w(TAG, "not support switchNoiseCtrlState");
    }
}
