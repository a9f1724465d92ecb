/*
 * Builds a VoiceKitMessage that holds one directive. Its header carries a fixed namespace and the
 * template name given at construction, and its payload is the JSON object filled through
 * addPayloadProperty. Properties must be added before toVoiceKitMessage is called in order to
 * appear in the built message.
 */
package com.huawei.vassistant.callcontrol;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class CallControlToDriveModeResponse implements UiManipulationInterface {
    public static final String DRIVE_MODE_SPEAK_NAME = "DriveModeVolumeChange";

    private static final String DIRECTIVE_HEADER_NAMESPACE = "HiAssistant";

    /**
     * Lives for the life of the object, so properties accumulate across calls. Adding an existing
     * key again replaces its value in the Gson object.
     */
    private JsonObject payloadData = new JsonObject();

    private String templateName;

    public CallControlToDriveModeResponse(String templateName) {
        this.templateName = templateName;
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
        header.setNamespace(DIRECTIVE_HEADER_NAMESPACE);
        header.setName(templateName);
        headerPayload.setHeader(header);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);

        return voiceKitMessage;
    }
}
