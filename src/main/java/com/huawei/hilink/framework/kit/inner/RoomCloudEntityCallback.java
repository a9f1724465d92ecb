/*
 * Parses the JSON result of an ICommCallback call into one RoomCloudEntity. The entity goes to the
 * wrapped BaseCallback with the error code and message unchanged.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.RoomCloudEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class RoomCloudEntityCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RoomCloudEntityCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The result is read as a single object, not an array, and no empty or errCode check comes
        // before the parse.
        RoomCloudEntity roomCloudEntity = JsonUtil.parseObject(result, RoomCloudEntity.class);
        callback.onResult(errCode, errMsg, roomCloudEntity);
    }
}
