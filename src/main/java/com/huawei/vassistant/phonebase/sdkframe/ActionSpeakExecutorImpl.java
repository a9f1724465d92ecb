/*
 * Wraps a text in a voice-kit message carrying one directive, namespace HiAssistant and name
 * ActionLocalSpeak, whose payload is the JSON object with a single text property holding the
 * stored text.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * execute action speak
 *
 */
public class ActionSpeakExecutorImpl implements UiManipulationInterface {
    private String speakText;

    /**
     * The text is kept as given and read only when toVoiceKitMessage builds the message.
     */
    public ActionSpeakExecutorImpl(String text) {
        this.speakText = text;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // A new message is built on each call; if speakText is null, Gson stores a JSON null for
        // text instead of omitting the property.
        JsonObject actionSpeakData = new JsonObject();
        actionSpeakData.addProperty("text", this.speakText);
        Payload speakPayload = new Payload();
        speakPayload.setJsonObject(actionSpeakData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(speakPayload);

        Header header = new Header();
        header.setNamespace("HiAssistant");
        header.setName("ActionLocalSpeak");

        headerPayload.setHeader(header);

        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloadList);
        return voiceKitMessage;
    }
}
