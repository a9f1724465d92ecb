/*
 * Builds a drive-mode directive message. String properties are collected into a JSON payload.
 * toVoiceKitMessage then wraps that payload in one directive whose header namespace is fixed to
 * "DriveMode" and whose header name is the template name given at construction. All properties
 * should be added before the conversion is called.
 */
package com.huawei.vassistant.drivemode.manager.recommend;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class DriveSpeakResponse implements UiManipulationInterface {
    public static final String DRIVE_MODE_SPEAK_NAME = "Speak";
    private static final String DIRECTIVE_HEADER_NAMESPACE = "DriveMode";
    private String templateName;
    private JsonObject payloadData;

    public DriveSpeakResponse(String templateName) {
        this.payloadData = new JsonObject();
        this.templateName = templateName;
    }

    /**
     * Adding a key that is already present replaces its earlier value, because Gson's JsonObject
     * keeps one entry per key.
     */
    public void addPayloadProperty(String key, String value) {
        this.payloadData.addProperty(key, value);
    }

    @Override // com.huawei.vassistant.base.sdkframe.UiManipulationInterface
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(this.payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(DIRECTIVE_HEADER_NAMESPACE);
        header.setName(this.templateName);
        headerPayload.setHeader(header);
        // The returned message always carries exactly one directive.
        List<HeaderPayload> arrayList = new ArrayList<>();
        arrayList.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(arrayList);
        return voiceKitMessage;
    }
}
