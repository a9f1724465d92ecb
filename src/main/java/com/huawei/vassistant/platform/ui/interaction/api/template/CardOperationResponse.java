/*
 * Builds a voice-kit message that reports a card operation as a single directive in the
 * "UiOperator" namespace. Properties gathered through the add methods become the payload of that
 * directive.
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

public class CardOperationResponse implements UiManipulationInterface {
    private String templateName;
    private JsonObject payloadData = new JsonObject();

    /**
     * For card "Weather" and template "3", the header name becomes "Weather_3", and the payload
     * starts with titleId "3".
     */
    public CardOperationResponse(String cardName, String templateId) {
        templateName = (new StringBuilder(cardName))
                .append("_")
                .append(templateId)
                .toString();
        payloadData.addProperty("titleId", templateId);
    }

    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    /**
     * The index is stored as a JSON string, so 2 becomes "2", not a number.
     */
    public void addListItemIndex(int index) {
        payloadData.addProperty("index", String.valueOf(index));
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace("UiOperator");
        header.setName(templateName);
        headerPayload.setHeader(header);

        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        return message;
    }
}
