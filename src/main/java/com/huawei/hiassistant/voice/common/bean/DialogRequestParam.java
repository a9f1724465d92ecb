package com.huawei.hiassistant.voice.common.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发往云侧对话服务的请求：会话、上下文、事件、唤醒词事件与附加内容，以json序列化后发送
 */
public class DialogRequestParam {
    private Session session;

    private List<HeaderPayload> contexts = new ArrayList<>();

    private List<HeaderPayload> events = new ArrayList<>();

    private HeaderPayload wakeupWordEvent;

    private JsonObject content;

    /**
     * A copy of session is used, so later changes to the request's session leave the caller's
     * alone. A null session starts an empty one.
     */
    public DialogRequestParam(Session session) {
        this.session = session == null ? new Session() : new Session(session);
    }

    public DialogRequestParam(Session session, boolean isFullDuplex) {
        this(session);
        this.session.setFullDuplexMode(isFullDuplex);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getContexts() {
        if (contexts == null) {
            contexts = new ArrayList<>();
        }
        return contexts;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public List<HeaderPayload> getEvents() {
        if (events == null) {
            events = new ArrayList<>();
        }
        return events;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setWakeupWordEvent(HeaderPayload wakeupWordEvent) {
        this.wakeupWordEvent = wakeupWordEvent;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }

    public void addContexts(List<HeaderPayload> headerPayloads) {
        if (headerPayloads != null) {
            getContexts().addAll(headerPayloads);
        }
    }

    public void addEvents(List<HeaderPayload> headerPayloads) {
        if (headerPayloads != null) {
            getEvents().addAll(headerPayloads);
        }
    }

    public void addContext(String namespace, String name, JsonObject jsonObject) {
        getContexts().add(build(namespace, name, jsonObject));
    }

    public void addEvent(String namespace, String name, JsonObject jsonObject) {
        getEvents().add(build(namespace, name, jsonObject));
    }

    /**
     * 以识别出的文本作为请求事件
     *
     * @param text 识别文本
     * @return 本请求
     */
    public DialogRequestParam addAsrRecognize(String text) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", text);
        addEvent("SpeechRecognizer", "AsrRecognize", jsonObject);
        return this;
    }

    /**
     * 以端侧NLU结果（NluResult）作为请求事件（NLPRecognizer.NluResult），载荷为结果的body；无body时不加
     *
     * @param nluResult 端侧NLU结果
     */
    public void addNluResponse(Object nluResult) {
        JsonElement result = GsonUtils.toJsonElement(nluResult);
        JsonElement body = result.isJsonObject() ? result.getAsJsonObject().get("body") : null;
        if (body != null && body.isJsonObject()) {
            addEvent("NLPRecognizer", "NluResult", body.getAsJsonObject());
        }
    }

    private static HeaderPayload build(String namespace, String name, JsonObject jsonObject) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(name, namespace));
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }
}
