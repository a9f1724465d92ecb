/*
 * Binder result callback that hands each code, message and data string to
 * AiLifeProxyBleManager.handleBleResult, together with the stored manager and BleBaseCallback, so
 * the manager's code switch decides which BLE callback method runs.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BleBaseCallback;

class AiLifeProxyBleManager$1 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final BleBaseCallback bleBaseCallback;

    public AiLifeProxyBleManager$1(AiLifeProxyBleManager manager, BleBaseCallback callback)
    {
        this.manager = manager;
        this.bleBaseCallback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) {
        AiLifeProxyBleManager.handleBleResult(this.manager, this.bleBaseCallback, code, msg, data);
    }
}
