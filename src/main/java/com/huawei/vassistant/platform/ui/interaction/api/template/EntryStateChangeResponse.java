/*
 * Builds a voice-kit message for an entry state change: one "UiOperator" directive whose header
 * name comes from the constructor and whose payload holds the string properties added before
 * conversion.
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

public class EntryStateChangeResponse implements UiManipulationInterface {
    /**
     * The empty default is always replaced by the constructor argument.
     */
    private String name = "";
    private JsonObject payloadData = new JsonObject();

    public EntryStateChangeResponse(String name) {
        this.name = name;
    }

    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setName(name);
        header.setNamespace("UiOperator");
        headerPayload.setHeader(header);

        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        return message;
    }
}
