/*
 * Parses a history result received through ICommCallback into a DeviceHistoryListEntity. The
 * entity goes to the wrapped BaseCallback with the original error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.DeviceHistoryListEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class DeviceHistoryCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    DeviceHistoryCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // TextUtils.isEmpty is true for both null and "", so either case hands the caller a null
        // entity without calling the parser. The type argument is unused.
        DeviceHistoryListEntity deviceHistoryListEntity = TextUtils.isEmpty(result)
            ? null : JsonUtil.parseObject(result, DeviceHistoryListEntity.class);
        callback.onResult(errCode, errMsg, deviceHistoryListEntity);
    }
}
