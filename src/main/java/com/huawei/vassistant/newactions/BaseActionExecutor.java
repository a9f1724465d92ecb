/*
 * Default methods that let an action executor report an action's outcome to the voice SDK as a
 * System/Action voice context. The context carries actionName, code, result and, when given, the
 * UI card. The int-code overload converts the code with String.valueOf and delegates to the String
 * version.
 */
package com.huawei.vassistant.newactions;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 执行器的基类
 */
public interface BaseActionExecutor {

    /**
     * 更新对话
     *
     * @param actionName action名
     * @param code       结果码
     * @param result     执行结果
     * @param resultCard UI_CARD
     */
    default void updateVoiceContext(String actionName, int code, String result, @Nullable UiConversationCard resultCard) {
        updateVoiceContext(actionName, String.valueOf(code), result, resultCard);
    }

    /**
     * 更新对话
     *
     * @param actionName action名
     * @param code       结果码
     * @param result     执行结果
     * @param resultCard UI_CARD
     */
    default void updateVoiceContext(String actionName, String code, String result, @Nullable UiConversationCard resultCard) {
        JsonObject extras = new JsonObject();
        extras.addProperty("actionName", actionName);
        extras.addProperty("code", code);
        extras.addProperty("result", result);
        if (resultCard != null) {
            // The card goes in as a JSON string property rather than a nested object, so receivers
            // must parse it again.
            extras.addProperty("resultCard", GsonUtils.toJson(resultCard));
        }
        AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("System", "Action", extras));
    }
}
