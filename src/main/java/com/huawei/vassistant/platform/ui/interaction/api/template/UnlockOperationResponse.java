/*
 * Builds a voice-kit message answering a screen unlock request: one directive in the "HiAssistant"
 * namespace whose header name is the constructor argument, with string or boolean payload
 * properties.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class UnlockOperationResponse implements UiManipulationInterface {
    /**
     * Public so callers can pass it as the constructor's name; the constructor does not apply it
     * by itself.
     */
    public static final String UNLOCK_OPERATION_NAME = "UnlockScreenResponse";
    private static final String UNLOCK_OPERATION_NAMESPACE = "HiAssistant";
    private String templateName;
    private JsonObject payloadData = new JsonObject();

    public UnlockOperationResponse(String cardName) {
        templateName = cardName;
    }

    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    /**
     * Stores a JSON boolean, whereas the other overload stores a string, so true and "true" differ
     * in the payload.
     */
    public void addPayloadProperty(String key, boolean value) {
        payloadData.addProperty(key, value);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(UNLOCK_OPERATION_NAMESPACE);
        header.setName(templateName);
        headerPayload.setHeader(header);

        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        return message;
    }
}
