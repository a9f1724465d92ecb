/*
 * Collects details of connected A2DP Bluetooth devices into a MemoryCache JSON array and builds a
 * recording-info object from it. bindServiceOrQuery calls SdkHelper.init with serviceListener
 * while the service is unbound, and queries straight away once it is bound. The listener's bind
 * callback sets the static serviceBound flag and runs the A2DP query. Disconnect and bind death
 * clear the flag and destroy the helper. queryA2dpDeviceInfo resets the cached array, then sends a
 * getDeviceInfo command to each A2DP device and appends a name/type entry for each successful
 * reply.
 */
package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.iconnect.wearable.InterfaceListener;
import com.huawei.iconnect.wearable.SdkHelper;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;

/**
 * 蓝牙设备及录音信息工具类
 *
 **/
public class NssInfoUtils {
    private static final String TAG = NssInfoUtils.class.getSimpleName();

    private static final String TOUCH_TRIGGER = "touch";
    private static final String AUTO_TRIGGER = "auto";
    private static final String VOICE_TRIGGER = "voice";

    /**
     * Public, mutable and shared: the listener sets it true on bind and false on disconnect or
     * bind death, and bindServiceOrQuery reads it to choose between init and query.
     */
    public static boolean serviceBound = false;

    public static InterfaceListener serviceListener = new InterfaceListener() {
        @Override
        public void onServiceBind(int status) {
            VaLog.d(TAG, "onServiceBind: {}, sdkVersion: {}", status, SdkHelper.getVersion());
            setServiceBound(true);
            onServiceReady();
        }

        @Override
        public void onServiceDisConnect() {
            VaLog.error(TAG, "onServiceDisConnect");
            setServiceBound(false);
            // After the helper is destroyed with the flag cleared, the next bindServiceOrQuery
            // calls SdkHelper.init again.
            SdkHelper.destroy();
        }

        @Override
        public void onBindDied() {
            VaLog.error(TAG, "onBindDied");
            setServiceBound(false);
            SdkHelper.destroy();
        }
    };

    public static void setServiceBound(boolean bound) {
        NssInfoUtils.serviceBound = bound;
    }

    public static void onServiceReady() {
        queryA2dpDeviceInfo();
    }

    public static void addBtDevInfo(String devName, String devType) {
        // An entry is skipped only when both values are empty; one empty value still adds an
        // entry. For example, name "x" with a null type stores deviceType as a JSON null.
        if (TextUtils.isEmpty(devName) && TextUtils.isEmpty(devType)) {
            return;
        }
        // Read, append, put back: entries build up until queryA2dpDeviceInfo puts a fresh empty
        // array.
        JsonArray btDevInfo = MemoryCache.get("btDevInfo", new JsonArray());
        JsonObject devInfo = new JsonObject();
        devInfo.addProperty("deviceName", devName);
        devInfo.addProperty("deviceType", devType);
        btDevInfo.add(devInfo);
        MemoryCache.put("btDevInfo", btDevInfo);
    }

    /**
     * 构建Recording信息
     *
     * @return 录音信息
     */
    public static JsonObject buildRecordingInfo() {
        JsonObject recordingInfo = new JsonObject();
        // With no query run, bluetooth is an empty array; userCancelled is always false,
        // recordingAngle is always empty, and the trigger defaults to voice.
        JsonArray btDevInfo = MemoryCache.get("btDevInfo", new JsonArray());
        recordingInfo.add("bluetooth", btDevInfo);
        recordingInfo.addProperty("userCancelled", Boolean.FALSE);
        recordingInfo.addProperty("recordingAngle", "");
        recordingInfo
                .addProperty("recordingTrigger", MemoryCache.get("recordingTrigger", VOICE_TRIGGER));
        return recordingInfo;
    }

    public static void queryBtDeviceInfo(Bundle data, BluetoothDevice device) {
        // The command is sent to the device's address; a null reply returns at once, with nothing
        // added and nothing logged.
        Bundle result = SdkHelper.sendCommonData(device.getAddress(), data);
        if (result == null) {
            return;
        }
        boolean isSuccess = SecureIntentUtil.safeGetBooleanWithDefault(result, "result", false);
        if (isSuccess) {
            // The device_ota_packagename value is stored under deviceName.
            addBtDevInfo(SecureIntentUtil.safeGetStringFromBundle(result, "device_ota_packagename"),
                    SecureIntentUtil.safeGetStringFromBundle(result, "device_type"));
        }
        VaLog.verbose(TAG, "query btDev: {}, type: {}, isSuccess: {}",
                BluetoothUtil.getDeviceName(device), device.getType(), isSuccess);
    }

    public static void queryA2dpDeviceInfo() {
        Iterable<BluetoothDevice> devices = VoiceRouter.createService(QueryBtDevice.class).getA2dpDevice();
        Bundle data = new Bundle();
        data.putString("operation", "getDeviceInfo");
        // Reset before the loop, so the cache holds only devices that answered in this round; the
        // queries run one after another on the caller's thread.
        MemoryCache.put("btDevInfo", new JsonArray());
        // 通过当前播放设备
        devices.forEach(device -> queryBtDeviceInfo(data, device));
    }

    public static void bindServiceOrQuery() {
        // When unbound, the query runs later from onServiceBind, not during this call.
        if (!serviceBound) {
            SdkHelper.init(AppConfig.getAppContext(), serviceListener);
        } else {
            queryA2dpDeviceInfo();
        }
    }

    public static void setRecordingTrigger(int action) {
        String trigger = VOICE_TRIGGER;
        // Action 0 maps to auto and 11 to touch; any other value, for example 5, stays voice.
        if (action == 0) {
            trigger = AUTO_TRIGGER;
        } else if (action == 11) {
            trigger = TOUCH_TRIGGER;
        }
        MemoryCache.put("recordingTrigger", trigger);
    }
}
