package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * 决策服务能力接口
 */
public interface DecisionServiceAbilityInterface extends AbilityInterface {
    /**
     * 执行决策事件，结果不回调
     *
     * @param eventCode 事件名
     * @param decisionContext 数据id
     * @param dslContext 事件参数
     * @param isSync 是否同步执行
     * @return 是否执行成功
     */
    boolean executeEvent(String eventCode, String decisionContext, Map<String, Object> dslContext, boolean isSync);

    /**
     * 执行决策事件，结果经callback回调
     *
     * @param eventCode 事件名
     * @param decisionContext 数据id
     * @param dslContext 事件参数
     * @param callback 结果回调
     * @param responseValidTime 结果有效时间，毫秒
     * @return 是否执行成功
     */
    boolean executeEvent(String eventCode, String decisionContext, Map<String, Object> dslContext,
        DecisionCallbackAdapter callback, long responseValidTime);

    void dispatchDsMessage(Intent intent, VoicekitCallback callback);
}
