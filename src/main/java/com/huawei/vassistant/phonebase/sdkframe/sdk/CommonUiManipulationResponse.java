/*
 * Builds a VoiceKitMessage with exactly one directive, whose header has namespace "HiAssistant"
 * and the name given at construction, and whose payload wraps payloadObject. Instances reach the
 * SDK through AiProviderProxy.submitUiManipulation.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * A UI manipulation response carrying a single named HiAssistant directive.
 *
 */
public class CommonUiManipulationResponse implements UiManipulationInterface {
    public String name;
    /**
     * Fields added here before toVoiceKitMessage is called appear in the directive payload.
     */
    public JsonObject payloadObject = new JsonObject();

    public CommonUiManipulationResponse(String name) {
        this.name = name;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace("HiAssistant");
        header.setName(name);
        headerPayload.setHeader(header);
        // The list always holds the single directive built above.
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        return voiceKitMessage;
    }
}
