/*
 * A front door that chooses one IHiPlayAudioApi backend in initSdk and forwards every later call
 * to it. Until a backend is chosen, each method returns a neutral value (false, -1, "", an empty
 * map) or does nothing. It also fans init-state reports out to the callbacks collected by initSdk:
 * stateCallback records the state in initState and notifies the set. Once the state is BLUETOOTH
 * the set is emptied, and later initSdk calls notify their own callback at once instead of
 * initializing the backend again. destroy resets the state and clears the callbacks.
 */
package com.huawei.hiplaysdk;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;
import com.huawei.hiplaysdk.manager.HiPlayDeviceManager;
import com.huawei.hiplaysdk.utils.HiPlayUtils;
import com.huawei.hiplaysdk.utils.HiPlayLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class HiPlayCompatibleApi {
    public static final String TAG = "HiPlayCompatibleApi";
    /**
     * Null until initSdk succeeds, and reassigned on every initSdk call, so a later call with
     * another authCode or support result switches the backend.
     */
    public IHiPlayAudioApi hiPlayAudioApi;

    /**
     * A CopyOnWriteArraySet ignores duplicate callbacks and iterates over a snapshot, so callbacks
     * added during notification do not disturb the loop.
     */
    public final CopyOnWriteArraySet<IInitStateCallback> initStateCallbacks = new CopyOnWriteArraySet<>();

    /**
     * The clear test reads the field initState rather than state; both callers set or check that
     * field first, so the two agree here.
     */
    private void notifyAllCallback(IInitStateCallback.InitState state) {
        for (IInitStateCallback callback : initStateCallbacks) {
            HiPlayLogger.info(
                TAG, String.format(Locale.ROOT, "callback: %d onStateChange: %s", callback.hashCode(), state));
            callback.onState(state);
        }

        // Clearing after BLUETOOTH means a callback hears BLUETOOTH once through this path and is
        // then dropped; it must register again through initSdk.
        if (initState == IInitStateCallback.InitState.BLUETOOTH) {
            initStateCallbacks.clear();
        }
    }

    public IInitStateCallback.InitState initState = IInitStateCallback.InitState.NONE;

    /**
     * The single listener handed to whichever backend is chosen; it is bound to this singleton, so
     * every report lands in handleInitState.
     */
    public final IInitStateCallback stateCallback = HiPlayCompatibleApi.this::handleInitState;

    private HiPlayCompatibleApi() {
    }

    /**
     * getInstance
     *
     * @return HiPlayCompatibleApi
     */
    public static HiPlayCompatibleApi getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * addDevice
     *
     * @param cloudDeviceId 云侧设备Id
     * @return true 新增成功 false 新增失败
     */
    public boolean addDevice(String cloudDeviceId) {
        if (hiPlayAudioApi == null) {
            return false;
        }
        return hiPlayAudioApi.addDevice(cloudDeviceId);
    }

    /**
     * destroy
     */
    public void destroy() {
        if (hiPlayAudioApi == null) {
            return;
        }
        // State goes back to NONE before the backend is destroyed and callbacks are cleared, so
        // the next initSdk runs backend init again. With no backend chosen, nothing is reset.
        initState = IInitStateCallback.InitState.NONE;
        hiPlayAudioApi.destroy();
        initStateCallbacks.clear();
    }

    /**
     * 获取音频连接中心
     *
     * @param deviceId 云侧设备Id
     * @param listener 监听标识
     */
    public void getAudioConnectionCenter(String deviceId, IRspListener<List<String>> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.getAudioConnectionCenter(deviceId, listener);
    }

    /**
     * 获取音频设备列表
     *
     * @return 音频配对设备列表
     */
    public Map<String, HiPlayDevice> getAudioDeviceList() {
        if (hiPlayAudioApi == null) {
            return new HashMap<>();
        }
        return hiPlayAudioApi.getAudioDeviceList();
    }

    /**
     * 获取电量信息
     *
     * @param deviceId 云侧设备Id
     * @param listener 结果监听
     */
    public void getBatteryLevel(String deviceId, IRspListener<BatteryPercent> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.getBatteryLevel(deviceId, listener);
    }

    /**
     * 获取降噪模式个数
     *
     * @param deviceId 云侧设备Id
     */
    public int getNoiseCtrlModesNum(String deviceId) {
        if (hiPlayAudioApi == null) {
            return -1;
        }
        return hiPlayAudioApi.getNoiseCtrlModesNum(deviceId);
    }

    /**
     * 获取当前降噪模式索引
     *
     * @param deviceId 云侧设备Id
     * @param listener 监听标识
     */
    public void getNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.getNoiseCtrlState(deviceId, listener);
    }

    /**
     * 获取设备形态类型
     *
     * @param deviceId 云侧设备Id
     */
    public String getShapeType(String deviceId) {
        if (hiPlayAudioApi == null) {
            return "";
        }
        return hiPlayAudioApi.getShapeType(deviceId);
    }

    /**
     * 查询虚拟环绕状态
     *
     * @param deviceId 云侧设备Id
     * @param listener 监听标识
     */
    public void getSpatialAudioSwitch(String deviceId, IRspListener<Integer> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.getSpatialAudioSwitch(deviceId, listener);
    }

    /**
     * 初始化设备列表
     */
    public void initDeviceList() {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.initDeviceList();
    }

    /**
     * 初始化sdk
     *
     * @param context  上下文
     * @param authCode iPartner授权码
     * @param callback 初始化状态监听
     */
    public void initSdk(Context context, String authCode, IInitStateCallback callback) {
        // On any invalid parameter the call is logged and dropped; the callback is not told of the
        // failure.
        if (context == null || TextUtils.isEmpty(authCode) || callback == null) {
            HiPlayLogger.error(TAG, "init sdk fail: invalid params");
            return;
        }
        // The context is stored before the backend is chosen; HiPlayAudioApiOld's wear check reads
        // it back from the manager.
        HiPlayDeviceManager.getInstance().setContext(context);
        final boolean isSupportNewSdk = HiPlayUtils.isSupportNewSdk(context);
        HiPlayLogger.info(TAG, String.format(
            Locale.ROOT,
            "init isSupportNewSdk: %s",
            isSupportNewSdk
        ));

        // Only the exact authCode "ACTION_HW_VASSISTANT" picks HiplayAudioForVassistantApi,
        // whatever isSupportNewSdk says; any other code picks the new or the old backend by that
        // flag.
        if ("ACTION_HW_VASSISTANT".equals(authCode)) {
            hiPlayAudioApi = HiplayAudioForVassistantApi.getInstance();
        } else if (isSupportNewSdk) {
            hiPlayAudioApi = HiPlayAudioApi.getInstance();
        } else {
            hiPlayAudioApi = HiPlayAudioApiOld.getInstance();
        }
        // The callback is added before the BLUETOOTH check so that the immediate notify below
        // includes it.
        initStateCallbacks.add(callback);
        HiPlayLogger.info(TAG, "initStateCallbacks add callback: " + callback.hashCode());

        // Example: a second initSdk after BLUETOOTH was reached adds its callback, notifies the
        // set (now just that callback), clears it, and skips backend init. In any other state,
        // such as NONE, the backend's initSdk runs again with the shared stateCallback.
        if (initState == IInitStateCallback.InitState.BLUETOOTH) {
            notifyAllCallback(initState);
            return;
        }

        hiPlayAudioApi.initSdk(context, authCode, stateCallback);
    }

    private void handleInitState(IInitStateCallback.InitState state) {
        HiPlayLogger.info(TAG, "initSdk state: " + state);
        // 更新当前sdk状态
        initState = state;
        notifyAllCallback(state);
    }

    /**
     * 获取蓝牙连接状态
     *
     * @return true 连接 false 未连接
     */
    public boolean isConnected() {
        // False when no backend has been chosen; otherwise the chosen backend's answer.
        return hiPlayAudioApi != null && hiPlayAudioApi.isConnected();
    }

    /**
     * 注册音频设备列表监听回调
     *
     * @param listener 监听标识
     */
    public void registerAudioDeviceList(IHiPlayDeviceListener listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.registerAudioDeviceList(listener);
    }

    /**
     * 注册设备状态监听回调
     *
     * @param deviceId 云侧设备Id
     * @param listener 监听标识
     */
    public boolean registerHiPlayNotifyListener(String deviceId, IHiPlayNotifyListener listener) {
        if (hiPlayAudioApi == null) {
            return false;
        }
        return hiPlayAudioApi.registerHiPlayNotifyListener(deviceId, listener);
    }

    /**
     * 删除host上配对设备
     *
     * @param deviceId 云侧设备Id
     * @return true 删除成功 false 删除失败
     */
    public boolean removeDevice(String deviceId) {
        if (hiPlayAudioApi == null) {
            return false;
        }
        return hiPlayAudioApi.removeDevice(deviceId);
    }

    /**
     * 设置降噪模式
     *
     * @param deviceId 云侧设备Id
     * @param noiseCtl 降噪模式
     * @param listener 监听标识
     */
    public void setNoiseCtrlState(String deviceId, int noiseCtl, IRspListener<Integer> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.setNoiseCtrlState(deviceId, noiseCtl, listener);
    }

    /**
     * 设置虚拟环绕状态
     *
     * @param deviceId 云侧设备Id
     * @param isOpen   虚拟环绕状态
     * @param listener 监听标识
     */
    public void setSpatialAudioSwitch(String deviceId, int isOpen, IRspListener<Integer> listener) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.setSpatialAudioSwitch(deviceId, isOpen, listener);
    }

    /**
     * 开启AAM
     *
     * @param cloudDeviceId 云侧设备Id
     */
    public void startAAM(String cloudDeviceId) {
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.startAAM(cloudDeviceId);
    }

    /**
     * 切换降噪模式
     *
     * @param deviceId 云侧设备Id
     * @param listener 监听标识
     */
    public void switchNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        // Without a backend the listener is never called; otherwise the mode-stepping rules of the
        // chosen backend apply.
        if (hiPlayAudioApi == null) {
            return;
        }
        hiPlayAudioApi.switchNoiseCtrlState(deviceId, listener);
    }

    public static class Singleton {
        public static final HiPlayCompatibleApi INSTANCE = new HiPlayCompatibleApi();
    }
}
