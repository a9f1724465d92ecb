/*
 * Parses the JSON result of an ICommCallback call into a SceneIconResponseEntity. The entity goes
 * to the wrapped BaseCallback with the original error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.scene.SceneIconResponseEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class SceneIconCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    SceneIconCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // No errCode or empty check guards the parse, so failed calls are parsed too, and the type
        // argument is unused.
        SceneIconResponseEntity info = JsonUtil.parseObject(result, SceneIconResponseEntity.class);
        callback.onResult(errCode, errMsg, info);
    }
}
