/*
 * Base for executors that handle a service intent and report whether it conflicts with the voice
 * assistant, with subclasses supplying both decisions. The shared helper sendServiceMsgToApp
 * passes the intent to the app's registered call-service listener.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import java.util.Optional;

public abstract class BaseEventExecutor {
    private static final String TAG = "BaseMsgExecutor";

    /**
     * 执行消息
     *
     * @param value value
     * @return true（消息已处理）
     */
    public abstract boolean executeMsg(Intent value);

    /**
     * 是否和语音助手冲突
     *
     * @return true（冲突）
     */
    public abstract boolean isConflict();

    /**
     * 发给SDK侧
     *
     * @param msg msg
     */
    public void sendServiceMsgToApp(Intent msg){
        // A null message or a missing listener makes this a silent no-op.
        Optional.ofNullable(msg).
            ifPresent(
                    intentMsg-> Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener()).ifPresent(callBack->
                    callBack.onCallService(msg)
                    )
            );
    }

}
