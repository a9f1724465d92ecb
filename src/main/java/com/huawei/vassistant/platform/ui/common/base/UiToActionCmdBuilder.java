/*
 * Wraps a namespace, a name and a payload, all fixed at construction, into a voice message that
 * holds a single directive.
 */
package com.huawei.vassistant.platform.ui.common.base;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * ui 转语音语义命令
 *
 */
public class UiToActionCmdBuilder implements UiManipulationInterface {
    private Payload payload;
    private String nameSpace;
    private String name;

    /**
     * constractor
     *
     */
    public UiToActionCmdBuilder(String nameSpace, String name, Payload payload) {
        this.nameSpace = nameSpace;
        this.name = name;
        this.payload = payload;
    }

    /**
     * 功能描述:变对象
     *
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // Each call builds new header, wrapper and list objects around the same payload reference,
        // so the result is one directive whose header carries nameSpace and name. A null payload
        // or name is placed as is, because nothing here checks them.
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(nameSpace);
        header.setName(name);
        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage actionData = new VoiceKitMessage();
        actionData.setDirectives(headerPayloads);
        return actionData;
    }
}
