/*
 * Turns raw BLE results from binder callbacks into typed BleBaseCallback calls. Callbacks call the
 * static handleBleResult with a manager, which delegates to dispatchBleEvent. That method switches
 * on the result code and parses the data as JSON for connection-state and MTU codes, as an integer
 * for service discovery, or passes it through for characteristic codes. Empty or unparsable data
 * and unknown codes end without any callback.
 */
package com.huawei.hilink.framework.kit.inner;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.callback.BleBaseCallback;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

/**
 * 智能生活代理类 BLE相关
 */
public class AiLifeProxyBleManager {
    /**
     * Eagerly created shared instance; the implicit constructor is public, so other instances can
     * still be made.
     */
    public static AiLifeProxyBleManager instance = new AiLifeProxyBleManager();

    public static void handleBleResult(AiLifeProxyBleManager manager,
        BleBaseCallback callback, int code, String msg, String data) {
        manager.dispatchBleEvent(callback, code, msg, data);
    }

    public final void dispatchBleEvent(BleBaseCallback callback, int code, String msg,
        String data) {
        Log.debug(true, "AiLifeProxy", "errorCode : ", code, "msg : ", msg);
        JSONObject jsonObject;
        switch (code) {
            case 648011:
                // Empty or null data ends the call silently, with no callback and no log line.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                jsonObject = JsonUtil.parseJsonObject(data);
                if (jsonObject == null) {
                    Log.error(true, "AiLifeProxy", "parse json fail");
                    return;
                }

                callback.onConnectionStateChange(jsonObject.getString("mac"),
                    JsonUtil.getInt(jsonObject, "status"),
                    JsonUtil.getInt(jsonObject, "newStatus"));
                return;
            case 648013:
                try {
                    // A non-numeric data string such as "ok", or null data, makes parseInt throw
                    // NumberFormatException, which is only logged, and no callback is made.
                    int status = Integer.parseInt(data);
                    callback.onServicesDiscovered(status);
                    return;
                } catch (NumberFormatException e) {
                    Log.error(true, "AiLifeProxy", "onServicesDiscovered exception");
                    return;
                }
            // The characteristic write, read and change codes pass the data through unparsed,
            // including null.
            case 648014:
                callback.onCharacteristicWrite(data);
                return;
            case 648015:
                callback.onCharacteristicRead(data);
                return;
            case 648016:
                callback.onCharacteristicChanged(data);
                return;
            case 648012:
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                jsonObject = JsonUtil.parseJsonObject(data);
                if (jsonObject == null) {
                    Log.error(true, "AiLifeProxy", "parse json fail");
                    return;
                }

                callback.onMtuChanged(JsonUtil.getInt(jsonObject, "mtu"),
                    JsonUtil.getInt(jsonObject, "status"));
                return;
            // Unlisted codes fall through with no callback.
            default:
                break;
        }
    }
}
