/*
 * Parses the JSON result of an ICommCallback call into a MainHelpEntity. The entity goes to the
 * wrapped BaseCallback with the error code and message untouched.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.MainHelpEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class MainHelpEntityCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    MainHelpEntityCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The type argument is ignored, and parsing is not skipped when errCode is non-zero.
        MainHelpEntity helpInfo = JsonUtil.parseObject(result, MainHelpEntity.class);
        callback.onResult(errCode, errMsg, helpInfo);
    }
}
