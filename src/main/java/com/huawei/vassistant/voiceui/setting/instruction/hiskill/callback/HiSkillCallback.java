/*
 * Declares the result callbacks for skill requests: one success hook with the request type and
 * response JSON, and two error hooks, where the three-argument one only logs unless an implementer
 * overrides it.
 */
package com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback;

import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONObject;

/**
 * 声明HiSkill接口回调
 *
 */
public interface HiSkillCallback {
    /**
     * 异常回调
     */
    default void onError(int code, int requestType, JSONObject data) {
        VaLog.debug("HiSkillCallback", "default onError");
    }

    /**
     * 异常回调
     */
    void onError(int code, String errorMessage);

    /**
     * 成功回调
     */
    void onSuccess(int requestType, JSONObject data);
}
