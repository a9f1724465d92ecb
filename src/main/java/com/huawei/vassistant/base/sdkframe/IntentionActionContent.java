/*
 * Holds a directive name, namespace, payload and optional agent id, and turns them into a
 * VoiceKitMessage carrying one directive whose header is built from the name and namespace. Each
 * conversion builds a fresh message.
 */
package com.huawei.vassistant.base.sdkframe;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class IntentionActionContent implements UiManipulationInterface {

    private String name;

    private String nameSpace;

    private Payload payload;

    private String agentId;

    public IntentionActionContent(String name, String nameSpace, Payload payload) {
        this.name = name;
        this.nameSpace = nameSpace;
        this.payload = payload;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public IntentionActionContent setAgentId(String agentId) {
        this.agentId = agentId;
        return this;
    }

    /**
     * toVoiceKitMessage
     *
     * @return VoiceKitMessage
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();

        Header payloadHeader = new Header(name, nameSpace);
        headerPayload.setHeader(payloadHeader);
        headerPayload.setPayload(payload);
        // An empty agent id is skipped, and so is a message whose session is null; in both cases
        // the message carries no agent id.
        if (!TextUtils.isEmpty(agentId) && voiceKitMessage.getSession() != null) {
            voiceKitMessage.getSession().setAgentId(agentId);
        }
        // Appends to the directive list the new message already holds, rather than replacing it as
        // generateUiManipulation does.
        voiceKitMessage.getDirectives().add(headerPayload);

        return voiceKitMessage;
    }
}
