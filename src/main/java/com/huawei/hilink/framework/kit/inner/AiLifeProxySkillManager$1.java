/*
 * Passes a remote skill result to a BaseCallback, turning the msgId text into a HomeSkill object.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.skill.HomeSkill;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AiLifeProxySkillManager$1 extends ICommCallback.Stub {
    public final AiLifeProxySkillManager manager;

    public final BaseCallback callback;

    public AiLifeProxySkillManager$1(AiLifeProxySkillManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 技能功能接口回调
     */
    @Override
    public void onResult(String addr, int ret, String msg, String msgId) throws RemoteException {
        // The msgId text is parsed as JSON whatever ret is, and addr is dropped; the third
        // argument is whatever JsonUtil.parseObject returns.
        callback.onResult(ret, msg, JsonUtil.parseObject(msgId, HomeSkill.class));
    }
}
