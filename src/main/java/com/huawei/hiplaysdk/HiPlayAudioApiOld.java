/*
 * Adapts the older kit's hiplay HiPlayAudioApi to this SDK's IHiPlayAudioApi. Calls go to the
 * field hiPlayAudioApiOld. The old kit's device maps and battery beans are converted through
 * HiPlayUtils, and its listeners are wrapped in anonymous classes that forward onSuccess and
 * onFailed to the caller. switchNoiseCtrlState is the one method with its own logic: it reads the
 * device's current ANC mode, steps to the next one, wraps to 0 past the mode count, and may stop
 * for a wear check before sending. destroy, getAudioConnectionCenter, the spatial-audio methods
 * and startAAM have empty bodies.
 */
package com.huawei.hiplaysdk;

import android.content.Context;

import com.huawei.hiplaysdk.constants.HiPlayConstants;
import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;
import com.huawei.hiplaysdk.manager.HiPlayDeviceManager;
import com.huawei.hiplaysdk.utils.BluetoothUtils2;
import com.huawei.hiplaysdk.utils.HiPlayUtils;
import com.huawei.hiplaysdk.utils.HiPlayLogger;

import java.util.List;
import java.util.Map;

public class HiPlayAudioApiOld implements IHiPlayAudioApi {
    public static final String TAG = "HiPlayAudioApiOld";
    /**
     * The old kit's singleton, fetched once when this adapter is constructed and used by every
     * forwarding method.
     */
    public final com.huawei.hiaudiodevicekit.hiplay.HiPlayAudioApi
        hiPlayAudioApiOld = com.huawei.hiaudiodevicekit.hiplay.HiPlayAudioApi.getInstance();

    private HiPlayAudioApiOld() {

    }

    /**
     * getInstance
     *
     * @return HiPlayAudioApiOld
     */
    public static HiPlayAudioApiOld getInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public boolean addDevice(String cloudDeviceId) {
        return hiPlayAudioApiOld.isConnected(cloudDeviceId);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void getAudioConnectionCenter(String deviceId, IRspListener<List<String>> listener) {
    }

    @Override
    public Map<String, HiPlayDevice> getAudioDeviceList() {
        // Converts the old kit's current device map on each call rather than caching it.
        return HiPlayUtils.convertDevices(hiPlayAudioApiOld.getDevices());
    }

    @Override
    public void getBatteryLevel(String deviceId, IRspListener<BatteryPercent> listener) {
        // The listener must be non-null; it is first touched only when the old kit answers, and
        // each battery bean is converted before it reaches the caller.
        hiPlayAudioApiOld.queryBatteryPercent(deviceId,
            new com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.
                IRspListener<com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent>() {
            @Override
            public void onFailed(int error) {
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent batteryPercent) {
                listener.onSuccess(HiPlayUtils.convertBatteryPercent(batteryPercent));
            }
        });
    }

    @Override
    public int getNoiseCtrlModesNum(String deviceId) {
        // Returns the old kit's getState value for the device, which switchNoiseCtrlState also
        // treats as the number of modes, with -1 meaning unknown.
        return hiPlayAudioApiOld.getState(deviceId);
    }

    @Override
    public void getNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        hiPlayAudioApiOld.queryNoiseCtrlMode(deviceId,
            new com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener<Integer>() {
            @Override
            public void onFailed(int error) {
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(Integer integer) {
                listener.onSuccess(integer);
            }
        });
    }

    @Override
    public String getShapeType(String deviceId) {
        return hiPlayAudioApiOld.getDeviceAddress(deviceId);
    }

    @Override
    public void getSpatialAudioSwitch(String deviceId, IRspListener<Integer> listener) {
        // do nothing
    }

    @Override
    public void initDeviceList() {
        hiPlayAudioApiOld.release();
    }

    @Override
    public void initSdk(Context context, String authCode, IInitStateCallback callback) {
        // The old init states NONE, BLUETOOTH and ICONNECT map to this SDK's same-named states;
        // any other state is dropped without a callback. authCode is not used.
        hiPlayAudioApiOld.init(context, initState -> {
            switch (initState) {
                case NONE:
                    callback.onState(IInitStateCallback.InitState.NONE);
                    break;
                case BLUETOOTH:
                    callback.onState(IInitStateCallback.InitState.BLUETOOTH);
                    break;
                case ICONNECT:
                    callback.onState(IInitStateCallback.InitState.ICONNECT);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void registerAudioDeviceList(IHiPlayDeviceListener listener) {
        // Creates a fresh wrapper on each call, so the old kit sees every registration as a
        // distinct listener object; each device-map change is converted before forwarding.
        hiPlayAudioApiOld.addDeviceListener(new com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayDeviceListener() {
            @Override
            public void onChange(Map<String, com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice> deviceMap) {
                listener.onChange(HiPlayUtils.convertDevices(deviceMap));
            }
        });
    }

    @Override
    public boolean registerHiPlayNotifyListener(String deviceId, IHiPlayNotifyListener listener) {
        // Battery notifications are converted, while noise-control state ints pass through
        // unchanged; the boolean is whatever the old kit's addNotifyListener returns.
        return hiPlayAudioApiOld.addNotifyListener(deviceId,
            new com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayNotifyListener() {
            @Override
            public void onBatteryNotify(com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent batteryPercent) {
                listener.onBatteryNotify(HiPlayUtils.convertBatteryPercent(batteryPercent));
            }

            @Override
            public void onNoiseCtrlNotify(int state) {
                listener.onNoiseCtrlNotify(state);
            }
        });
    }

    @Override
    public boolean removeDevice(String deviceId) {
        return hiPlayAudioApiOld.removeDevice(deviceId);
    }

    @Override
    public void setNoiseCtrlState(String deviceId, int mode, IRspListener<Integer> listener) {
        hiPlayAudioApiOld.setNoiseCtrlMode(deviceId, mode,
            new com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener<Integer>() {
            @Override
            public void onFailed(int error) {
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(Integer integer) {
                listener.onSuccess(integer);
            }
        });
    }

    @Override
    public void setSpatialAudioSwitch(String deviceId, int isOpen, IRspListener<Integer> listener) {
        // do nothing
    }

    @Override
    public void startAAM(String deviceId) {
        // do nothing
    }

    @Override
    public void switchNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        // Each guard below returns without touching the listener, so an invalid id, a null
        // listener, an unknown device or an unknown ANC mode produces no callback at all.
        if (!BluetoothUtils2.isValidDeviceId(deviceId)) {
            return;
        }
        if (listener == null) {
            return;
        }
        com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice device = hiPlayAudioApiOld.getDevices().get(deviceId);
        if (device == null) {
            return;
        }
        // -1 marks a device whose current ANC mode is not known, so there is no base from which to
        // step.
        if (device.getAncMode() == -1) {
            return;
        }
        // Example: count 3 and current mode 2 gives curMode 3, which is at least 3, so it wraps to
        // 0; current mode 0 gives 1. With count -1 no wrap happens, so mode 2 sends 3.
        int count = hiPlayAudioApiOld.getState(deviceId);
        int curMode = device.getAncMode() + 1;
        if (count != -1 && curMode >= count) {
            curMode = 0;
        }
        // Only product ids in WEAR_CHECK_PRODUCT_IDS are checked. If WearStateChecker asks for the
        // toast, the switch stops after a log line and the listener hears nothing. The context
        // comes from HiPlayDeviceManager, which HiPlayCompatibleApi.initSdk sets.
        if (HiPlayConstants.WEAR_CHECK_PRODUCT_IDS.contains(device.getProductId()) &&
            com.huawei.hiplaysdk.model.WearStateChecker.needShowUnWearToast(
                HiPlayDeviceManager.getInstance().getContext(), deviceId, curMode)
        ) {
            HiPlayLogger.info(TAG, "showUnWearToast");
            return;
        }
        // curMode is the next mode computed above and is sent to the device here.
        hiPlayAudioApiOld.setNoiseCtrlMode(deviceId, curMode, new com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener<Integer>() {
            @Override
            public void onFailed(int error) {
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(Integer integer) {
                listener.onSuccess(integer);
            }
        });
    }

    /**
     * Holder class: INSTANCE is created once, when getInstance first touches it.
     */
    public static class Singleton {
        public static final HiPlayAudioApiOld INSTANCE = new HiPlayAudioApiOld();
    }
}
