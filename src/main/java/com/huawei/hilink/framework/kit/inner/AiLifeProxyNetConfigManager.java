/*
 * Parses payloads returned by the remote net-config service and dispatches them to device-add
 * callbacks. The ICommCallback subclasses in this package call the static entry points with the
 * manager they hold, and those entry points delegate to instance methods. Device lists are read
 * from a JSON array as AddDeviceInfo objects, with router entries re-read as AddRouterDeviceInfo.
 * If the first entry is a BLE device, the whole string is parsed again as AddBleDeviceInfo
 * objects. Register and bind events are chosen by event-name string, and each payload is decoded
 * as that event requires.
 */
package com.huawei.hilink.framework.kit.inner;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.callback.deviceadd.DeviceBindCallback;
import com.huawei.hilink.framework.kit.callback.deviceadd.DeviceRegisterCallback;
import com.huawei.hilink.framework.kit.entity.deviceadd.AddBleDeviceInfo;
import com.huawei.hilink.framework.kit.entity.deviceadd.AddDeviceInfo;
import com.huawei.hilink.framework.kit.entity.deviceadd.AddRouterDeviceInfo;
import com.huawei.hilink.framework.kit.entity.deviceadd.DeviceRegisterResult;
import com.huawei.hilink.framework.kit.entity.deviceadd.GetVerifyCodeEntity;
import com.huawei.hilink.framework.kit.entity.deviceadd.NetworkConfigResult;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.DeviceUtil;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新配网，AiLifeProxy代理管理类
 */
public class AiLifeProxyNetConfigManager {
    private static final String TAG = "AiLifeProxy";

    /**
     * isBleDevice matches this source type exactly; TextUtils.equals makes the test case-sensitive
     * and false for a null source type.
     */
    private static final String BLE_DEVICE = "ble_device";

    /**
     * These are event names that arrive as callbackName. The constant names differ from their
     * values (START_NFC_DEVICE_REGISTER is "onSuccess", START_NFC_DEVICE_BIND_FAIL is
     * "onFailure"), so match events by the values.
     */
    private static final String START_NFC_DEVICE_BIND = "onNetworkConfigSuccess";

    private static final String START_NFC_DEVICE_REGISTER = "onSuccess";

    private static final String START_NFC_DEVICE_BIND_FAIL = "onFailure";

    private static final String GET_VERIFY_CODE_SUCCESS = "onGetVerifyCodeSuccess";

    private static final String WRITE_VERIFY_CODE_SUCCESS = "onWriteVerifyCodeSuccess";

    private static final String CREATE_IM_SESSION_SUCCESS = "onCreateSessionSuccess";

    /**
     * "onStatus" and "onFailure" are handled by both the bind switch and the register switch.
     */
    private static final String START_NFC_DEVICE_BIND_STATUS = "onStatus";

    private static final String START_NFC_DEVICE_DATA = "onData";

    /**
     * This is a shared public static manager. The class keeps no instance fields, so any instance
     * behaves the same.
     */
    public static AiLifeProxyNetConfigManager instance = new AiLifeProxyNetConfigManager();

    // 供回调类调用的静态入口
    public static List<AddDeviceInfo> fetchDeviceInfos(AiLifeProxyNetConfigManager manager, String infoStr) {
        // manager must not be null, or the delegation throws NullPointerException.
        return manager.getDeviceInfoList(infoStr);
    }

    public static void forwardRegisterEvent(AiLifeProxyNetConfigManager manager, String callbackName,
            String originalResult, DeviceRegisterCallback registerCallback) {
        manager.processDeviceRegisterEvent(callbackName, originalResult, registerCallback);
    }

    public static void forwardBindEvent(AiLifeProxyNetConfigManager manager, String callbackName,
            String originalResult, DeviceBindCallback bindCallback) {
        manager.processDeviceBindEvent(callbackName, originalResult, bindCallback);
    }

    /**
     * A null JSONObject returns null, which lets parseBleDeviceInfoList skip empty array slots.
     */
    public final AddBleDeviceInfo getBleDeviceInfo(JSONObject jsonObject) {
        // 蓝牙添加设备信息空
        if (jsonObject == null) {
            return null;
        }
        return parseBleDeviceInfo(jsonObject);
    }

    /**
     * Converts the object with fastjson toJavaObject. A JSONException is logged and swallowed and
     * gives null, so the caller drops that entry instead of failing the whole list.
     */
    public final AddBleDeviceInfo parseBleDeviceInfo(JSONObject jsonObject) {
        AddBleDeviceInfo bleDeviceInfo = null;
        try {
            bleDeviceInfo = jsonObject.toJavaObject(AddBleDeviceInfo.class);
        } catch (JSONException exception) {
            Log.error(true, TAG, "getBleInfoWithoutServiceUuid exception");
        }
        return bleDeviceInfo;
    }

    /**
     * 是否是蓝牙设备
     *
     * @param sourceType 设备来源类型
     * @return {@code true} 蓝牙 {@code false} 非蓝牙
     */
    public final boolean isBleDevice(String sourceType) {
        return TextUtils.equals(sourceType, BLE_DEVICE);
    }

    // 品类为 001、061，或 DeviceUtil 判定的设备按路由器设备处理
    public final boolean isRouterDevice(String deviceTypeId, String factoryId) {
        // The category checks short-circuit. For example, deviceTypeId "061" is treated as a
        // router whatever factoryId is, and only other ids reach DeviceUtil.isValidDevicePair.
        return (("001".equals(deviceTypeId) || "061".equals(deviceTypeId)) ||
                DeviceUtil.isValidDevicePair(deviceTypeId, factoryId));
    }

    /**
     * Builds the generic device list and skips null elements. Empty input, or a string that yields
     * no array, returns an empty mutable list, never null.
     */
    public final List<AddDeviceInfo> parseDeviceInfoList(String infoStr) {
        List<AddDeviceInfo> deviceList = new ArrayList<>();
        if (TextUtils.isEmpty(infoStr)) {
            return deviceList;
        }
        JSONArray array = JsonUtil.parseArray(infoStr);
        if (array == null) {
            return deviceList;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject != null) {
                // Unlike parseBleDeviceInfo, conversion errors here are not caught and propagate
                // out of the method.
                AddDeviceInfo deviceInfo = jsonObject.toJavaObject(AddDeviceInfo.class);
                if (deviceInfo != null && isRouterDevice(deviceInfo.getDeviceTypeId(), deviceInfo.getFactoryId())) {
                    // A router entry is converted a second time from the same JSONObject, so the
                    // list holds the AddRouterDeviceInfo subtype for it.
                    deviceInfo = jsonObject.toJavaObject(AddRouterDeviceInfo.class);
                }
                if (deviceInfo != null) {
                    deviceList.add(deviceInfo);
                }
            }
        }
        return deviceList;
    }

    /**
     * The BLE variant reads every element through getBleDeviceInfo, dropping null elements and any
     * that fail conversion. A null array or an array with zero elements returns an empty list.
     */
    public final List<AddDeviceInfo> parseBleDeviceInfoList(String infoStr) {
        JSONArray array = JsonUtil.parseArray(infoStr);
        List<AddDeviceInfo> deviceList = new ArrayList<>();
        if (array == null || array.size() == 0) {
            return deviceList;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            AddBleDeviceInfo deviceInfo = getBleDeviceInfo(jsonObject);
            if (deviceInfo != null) {
                deviceList.add(deviceInfo);
            }
        }
        return deviceList;

    }

    /**
     * Chooses the list type from the first parsed entry alone. The string is parsed generically,
     * and if entry 0 has source type ble_device the same string is parsed again with every element
     * as BLE. For example, an array whose first object is a BLE device and whose second has type
     * id "001" yields two AddBleDeviceInfo objects and no router subtype.
     */
    public final List<AddDeviceInfo> getDeviceInfoList(String infoStr) {
        List<AddDeviceInfo> deviceList = parseDeviceInfoList(infoStr);
        // An empty result is logged and returned as is, so callers receive an empty list rather
        // than null.
        if (deviceList.isEmpty()) {
            Log.warn(true, TAG, "addDeviceInfos is empty");
            return deviceList;
        }
        // Entry 0 is the first element that survived parsing, not necessarily array index 0,
        // because null slots are skipped.
        AddDeviceInfo deviceInfo = deviceList.get(0);
        if (deviceInfo != null && isBleDevice(deviceInfo.getSourceType())) {
            return parseBleDeviceInfoList(infoStr);
        }
        return deviceList;
    }

    /**
     * Dispatches one bind-flow event to bindCallback by name. "onSuccess" is decoded as
     * DeviceRegisterResult, "onNetworkConfigSuccess" as NetworkConfigResult, "onStatus" and
     * "onFailure" as an Integer, and "onGetVerifyCodeSuccess" through parseVerifyCodeEntity. The
     * write-verify and session events carry no payload. callbackName must not be null, because a
     * String switch throws on null.
     */
    public final void processDeviceBindEvent(String callbackName, String originalResult, DeviceBindCallback bindCallback) {
        Log.info(true, TAG, "processDeviceBindEvent: ", callbackName);
        switch (callbackName) {
            case START_NFC_DEVICE_REGISTER:
                DeviceRegisterResult result = JsonUtil.parseObject(originalResult, DeviceRegisterResult.class);
                // The parsed result is passed on without a null check, unlike the status and
                // failure branches.
                bindCallback.onSuccess(result);
                break;
            case START_NFC_DEVICE_BIND:
                NetworkConfigResult networkConfigResult = JsonUtil.parseObject(originalResult, NetworkConfigResult.class);
                bindCallback.onNetworkConfigSuccess(networkConfigResult);
                break;
            case START_NFC_DEVICE_BIND_STATUS:
                Integer status = JsonUtil.parseObject(originalResult, Integer.class);
                // A payload that does not parse to an integer is logged, and the event is dropped
                // without notifying the callback.
                if (status == null) {
                    Log.warn(true, TAG, "startDeviceBind status is null");
                    return;
                }
                Log.info(true, TAG, "startDeviceBind status is ", status);
                bindCallback.onStatus(status);
                break;
            case GET_VERIFY_CODE_SUCCESS:
                GetVerifyCodeEntity entity = parseVerifyCodeEntity(originalResult);
                bindCallback.onGetVerifyCodeSuccess(entity);
                break;
            case WRITE_VERIFY_CODE_SUCCESS:
                bindCallback.onWriteVerifyCodeSuccess();
                break;
            case CREATE_IM_SESSION_SUCCESS:
                bindCallback.onCreateSessionSuccess();
                break;
            case START_NFC_DEVICE_BIND_FAIL:
                // The error code comes from the payload string, because the binder's code argument
                // never reaches this method.
                Integer errorCode = JsonUtil.parseObject(originalResult, Integer.class);
                if (errorCode == null) {
                    Log.warn(true, TAG, "startDeviceBind errorCode is null");
                    return;
                }
                bindCallback.onFailure(errorCode);
                break;
            // Unknown events, including "onData", which only the register flow handles, are logged
            // and ignored.
            default:
                Log.warn(true, TAG, "startDeviceBind other event ", callbackName);
        }
    }

    /**
     * Register-flow counterpart of processDeviceBindEvent, with the same event names except that
     * "onData" replaces "onNetworkConfigSuccess". The same non-null callbackName precondition
     * applies.
     */
    public final void processDeviceRegisterEvent(String callbackName, String originalResult, DeviceRegisterCallback registerCallback) {
        switch (callbackName) {
            case START_NFC_DEVICE_REGISTER:
                DeviceRegisterResult result = JsonUtil.parseObject(originalResult, DeviceRegisterResult.class);
                registerCallback.onSuccess(result);
                break;
            case START_NFC_DEVICE_DATA:
                // The onData payload is handed over as the raw string with no parsing.
                registerCallback.onData(originalResult);
                break;
            case START_NFC_DEVICE_BIND_STATUS:
                Integer status = JsonUtil.parseObject(originalResult, Integer.class);
                if (status == null) {
                    Log.warn(true, TAG, "startDeviceRegister status is null");
                    return;
                }
                registerCallback.onStatus(status);
                break;
            case GET_VERIFY_CODE_SUCCESS:
                GetVerifyCodeEntity entity = parseVerifyCodeEntity(originalResult);
                registerCallback.onGetVerifyCodeSuccess(entity);
                break;
            case WRITE_VERIFY_CODE_SUCCESS:
                registerCallback.onWriteVerifyCodeSuccess();
                break;
            case CREATE_IM_SESSION_SUCCESS:
                registerCallback.onCreateSessionSuccess();
                break;
            case START_NFC_DEVICE_BIND_FAIL:
                Integer errorCode = JsonUtil.parseObject(originalResult, Integer.class);
                if (errorCode == null) {
                    Log.warn(true, TAG, "startDeviceRegister errorCode is null");
                    return;
                }
                registerCallback.onFailure(errorCode);
                break;
            default:
                Log.warn(true, TAG, "startDeviceRegister other event ", callbackName);
        }
    }

    /**
     * Accepts a verify-code payload that may or may not carry a deviceId field. If parsing yields
     * no entity, or an entity with an empty deviceId, the whole input string is stored as the
     * deviceId. For example, input {"x":1} parsed to an entity without deviceId comes back with
     * deviceId {"x":1}. The result is never null.
     */
    public final GetVerifyCodeEntity parseVerifyCodeEntity(String code) {
        GetVerifyCodeEntity entity = JsonUtil.parseObject(code, GetVerifyCodeEntity.class);
        if (entity == null) {
            // A null parse result is replaced by a fresh entity, so the deviceId fallback below
            // always has an object to fill.
            entity = new GetVerifyCodeEntity();
        }
        if (TextUtils.isEmpty(entity.getDeviceId())) {
            entity.setDeviceId(code);
        }
        return entity;
    }
}
