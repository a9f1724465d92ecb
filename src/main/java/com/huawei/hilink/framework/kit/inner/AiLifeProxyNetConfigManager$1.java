/*
 * Translates scan-session results from the remote ICommCallback into DeviceScanCallback calls.
 * onResult picks the callback method from the callbackName string, and the held manager this$0
 * parses the discovered-device payloads.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.deviceadd.DeviceScanCallback;

class AiLifeProxyNetConfigManager$1 extends ICommCallback.Stub {
    public final AiLifeProxyNetConfigManager this$0;
    public final DeviceScanCallback val$callback;

    public AiLifeProxyNetConfigManager$1(AiLifeProxyNetConfigManager manager, DeviceScanCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // Null or empty event names return early. Names that match no case also end without any
        // call.
        if (TextUtils.isEmpty(callbackName))
            return;
        switch (callbackName) {
            case "onSessionCreated":
                this.val$callback.onSessionCreated(originalResult);
                break;
            case "onDeviceDiscovered":
                // originalResult is a JSON device array. fetchDeviceInfos returns AddDeviceInfo
                // objects, or re-reads every entry as BLE when the first surviving entry is a BLE
                // device.
                this.val$callback.onDeviceDiscovered(AiLifeProxyNetConfigManager.fetchDeviceInfos(this.this$0, originalResult));
                break;
            case "onFailure":
                // The failure code is the binder's code argument, not a value parsed from
                // originalResult.
                this.val$callback.onFailure(code);
                break;
            case "onDeviceDiscoveryFinished":
                this.val$callback.onDeviceDiscoveryFinished();
                break;
            default:
                break;
        }
    }
}
