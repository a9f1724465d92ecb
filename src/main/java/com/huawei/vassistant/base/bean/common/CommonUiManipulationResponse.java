/*
 * Collects payload properties into one Gson JsonObject and turns them into a VoiceKitMessage
 * holding exactly one directive. Its header namespace is HiAssistant and its name is the
 * manipulation name given at construction. The addPayloadProperty overloads can be called any
 * number of times before toVoiceKitMessage, and a repeated key replaces the earlier value, as
 * JsonObject does.
 */
package com.huawei.vassistant.base.bean.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的ui操作回应信息类型
 *
 */
public class CommonUiManipulationResponse implements UiManipulationInterface {
    public static final String COMMON_HEADER_NAMESPACE = "HiAssistant";

    private String manipulationName;
    /**
     * Every call to toVoiceKitMessage builds new Payload, Header and message objects around this
     * single JsonObject.
     */
    private JsonObject payloadData = new JsonObject();

    public CommonUiManipulationResponse(String manipulationName) {
        this.manipulationName = manipulationName;
    }

    public void addPayloadProperty(String key, String propertyValue) {
        // Gson stores a null String, Number or Boolean as JSON null rather than skipping the key.
        payloadData.addProperty(key, propertyValue);
    }

    public void addPayloadProperty(String key, Number propertyValue) {
        payloadData.addProperty(key, propertyValue);
    }

    public void addPayloadProperty(String key, Boolean propertyValue) {
        payloadData.addProperty(key, propertyValue);
    }

    /**
     * Unlike the other overloads, this one stores the given element itself, and Gson stores a null
     * element as JSON null.
     */
    public void addPayloadProperty(String key, JsonElement propertyValue) {
        payloadData.add(key, propertyValue);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(COMMON_HEADER_NAMESPACE);
        header.setName(manipulationName);
        headerPayload.setHeader(header);
        // The directive list holds only this one header and payload pair.
        List<HeaderPayload> payloadList = new ArrayList<>();
        payloadList.add(headerPayload);
        VoiceKitMessage voicekitMessage = new VoiceKitMessage();
        voicekitMessage.setDirectives(payloadList);
        return voicekitMessage;
    }
}
