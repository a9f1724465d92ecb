package com.huawei.hiassistant.voice.abilityconnector.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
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

    /**
     * Puts the visible info (a JSON array of app visibles) into the request as the VisibleInfo
     * context, replacing the payload of one already there. Anything but a JSON array is ignored.
     *
     * @param dialogRequestParam 请求
     * @param visibleInfo 可见信息
     */
    public static void addVisibleInfo(DialogRequestParam dialogRequestParam, String visibleInfo) {
        Payload payload = buildPayload(visibleInfo);
        if (dialogRequestParam == null || payload == null) {
            return;
        }
        HeaderPayload context = BaseUtils.parseHeaderPayload(dialogRequestParam.getContexts(), "VisibleInfo",
            "UserWindow");
        if (context == null) {
            dialogRequestParam.addContext("UserWindow", "VisibleInfo", payload.getJsonObject());
        } else {
            context.setPayload(payload);
        }
    }

    /**
     * The VisibleInfo context built from the visible ability's cached info.
     *
     * @return UserWindow.VisibleInfo
     */
    public static HeaderPayload createVisibleInfoContext() {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("VisibleInfo", "UserWindow"));
        headerPayload.setPayload(createVisibleInfoPayload());
        return headerPayload;
    }

    /**
     * {"appVisibles": [...]} from the visible ability's cached info; an empty payload when there is
     * none.
     *
     * @return payload
     */
    public static Payload createVisibleInfoPayload() {
        Payload payload = buildPayload(ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        return payload == null ? new Payload() : payload;
    }

    private static Payload buildPayload(String visibleInfo) {
        if (!GsonUtils.isJsonValid(visibleInfo) || !new JsonParser().parse(visibleInfo).isJsonArray()) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.add("appVisibles", new JsonParser().parse(visibleInfo));
        Payload payload = new Payload();
        payload.setJsonObject(object);
        return payload;
    }
}
