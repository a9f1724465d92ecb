/*
 * Builds a one-directive VoiceKitMessage for PC Office commands. Callers add string or number
 * properties to an internal JsonObject one at a time, then call toVoiceKitMessage, which wraps
 * that object in a Payload under a header with namespace Command and name ClassInvoke. The
 * JsonObject lives as long as the instance and is never reset, so each conversion includes every
 * property added so far.
 */
package com.huawei.vassistant.phoneaction.pcoffice;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 *Pc office通用Directive
 *
 */
public class PcOfficeDirective implements UiManipulationInterface {
    private static final String PC_OFFICE_NAME = "ClassInvoke";

    private static final String PC_OFFICE_NAMESPACE = "Command";

    private JsonObject payloadData;

    public PcOfficeDirective() {
        payloadData = new JsonObject();
    }

    /**
     * 添加payload数据项，String类型数据
     *
     * @param name 字段名
     * @param value 字段值
     */
    public void addPayloadProperty(String name, String value) {
        // Gson's JsonObject replaces an existing member with the same name, so adding a name twice
        // keeps only the last value, whichever overload set it.
        payloadData.addProperty(name, value);
    }

    /**
     * 添加payload数据项，Number类型数据
     *
     * @param name 字段名
     * @param value 字段值
     */
    public void addPayloadProperty(String name, Number value) {
        payloadData.addProperty(name, value);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(PC_OFFICE_NAMESPACE);
        header.setName(PC_OFFICE_NAME);
        headerPayload.setHeader(header);
        // The returned message always holds exactly one directive.
        List<HeaderPayload> directives = new ArrayList<HeaderPayload>();
        directives.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        return voiceKitMessage;
    }
}
