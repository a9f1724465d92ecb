package com.huawei.vassistant.base.sdkframe;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface UiManipulationInterface {

    /**
     * Generate a UI manipulation message with parameters.
     *
     * @param namespace header namespace
     * @param name name
     * @param addData data
     * @return UI manipulation message
     */
    static UiManipulationInterface generateUiManipulation(String namespace, String name, JsonObject addData) {
        // Each call builds a new message holding exactly one directive and replaces the directive
        // list. The captured addData object is reused across calls, not copied.
        return () -> {
            Payload payload = new Payload();
            payload.setJsonObject(addData);

            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setPayload(payload);
            Header header = new Header();
            header.setNamespace(namespace);
            header.setName(name);
            headerPayload.setHeader(header);
            List<HeaderPayload> headerPayloads = new ArrayList<>();

            headerPayloads.add(headerPayload);
            VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
            voiceKitMessage.setDirectives(headerPayloads);
            return voiceKitMessage;
        };
    }

    /**
     * Convert UI manipulation message to voicekit message.
     *
     * @return VoiceKitMessage
     */
    VoiceKitMessage toVoiceKitMessage();
}
