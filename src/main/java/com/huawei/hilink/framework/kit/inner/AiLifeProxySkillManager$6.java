/*
 * Passes a remote skill result to a BaseCallback, turning msgId into a HiLinkDeviceEntity on
 * success.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AiLifeProxySkillManager$6 extends ICommCallback.Stub {
    public final AiLifeProxySkillManager manager;

    public final BaseCallback callback;

    public AiLifeProxySkillManager$6(AiLifeProxySkillManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 技能功能接口回调
     */
    @Override
    public void onResult(String addr, int ret, String msg, String msgId) throws RemoteException {
        Object result;
        // Parsing happens only when ret is 0. For example, ret 5 gives the callback null plus msg,
        // while ret 0 gives it msgId parsed as a HiLinkDeviceEntity; addr is dropped either way.
        if (ret != 0) {
            result = null;
        } else {
            result = JsonUtil.parseObject(msgId, HiLinkDeviceEntity.class);
        }
        callback.onResult(ret, msg, result);
    }
}
