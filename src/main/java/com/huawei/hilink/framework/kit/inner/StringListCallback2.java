/*
 * Reads a JSON array of strings from an ICommCallback result. The list goes to the wrapped
 * BaseCallback with the error code and message left as received.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.utils.CompatUtils;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.util.List;

class StringListCallback2 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    StringListCallback2(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // TextUtils.isEmpty covers both null and "", and either one returns
        // CompatUtils.emptyList() without touching JsonUtil. Any other text is parsed even when
        // errCode is non-zero.
        List<String> list = TextUtils.isEmpty(result)
            ? CompatUtils.emptyList()
            : JsonUtil.parseArray(result, String.class);
        callback.onResult(errCode, errMsg, list);
    }
}
