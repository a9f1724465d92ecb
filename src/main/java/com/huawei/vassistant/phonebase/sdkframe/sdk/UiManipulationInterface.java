/*
 * Builds UI directives as VoiceKitMessage objects on demand. generateUiManipulation returns a
 * lambda that captures the namespace, name and JSON data. Each toVoiceKitMessage call wraps them
 * in a fresh message holding exactly one header/payload directive.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public interface UiManipulationInterface {
    VoiceKitMessage toVoiceKitMessage();

    static UiManipulationInterface generateUiManipulation(String ns, String name, JsonObject data) {
        // The message is assembled only when toVoiceKitMessage runs, so changes made to the
        // captured JsonObject before then show up in the payload.
        return () -> {
            Payload payload = new Payload();
            payload.setJsonObject(data);

            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setPayload(payload);
            Header header = new Header();
            header.setNamespace(ns);
            header.setName(name);
            headerPayload.setHeader(header);

            List<HeaderPayload> headerAndPayloadList = new ArrayList<>();
            headerAndPayloadList.add(headerPayload);

            VoiceKitMessage message = new VoiceKitMessage();
            message.setDirectives(headerAndPayloadList);
            return message;
        };
    }

}
