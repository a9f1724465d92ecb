package com.huawei.hiassistant.voice.abilityconnector.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

/**
 * 请求中的可见信息（UserWindow.VisibleInfo上下文，载荷为{"appVisibles": [...]}）
 */
public class VisibleContextHelper {
    private VisibleContextHelper() {
    }

    /**
     * The appVisibles array of the request's VisibleInfo context; empty when there is none.
     *
     * @param dialogRequestParam 请求
     * @return appVisibles
     */
    public static Optional<JsonArray> getVisibleArray(DialogRequestParam dialogRequestParam) {
        return Optional.ofNullable(dialogRequestParam)
            .map(param -> BaseUtils.parseHeaderPayload(param.getContexts(), "VisibleInfo", "UserWindow"))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(payload -> payload.get("appVisibles"))
            .filter(JsonElement::isJsonArray)
            .map(JsonElement::getAsJsonArray);
    }
}
