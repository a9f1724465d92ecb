package com.huawei.vassistant.base.sdkframe.sdk;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 北向UI消息接收：按事件名把SDK消息转发给 addEventMapper 注册的单元
 */
public class VoiceKitNorthListener extends BaseUiListener {
    protected final Map<VaEvent, List<VaUnitNameInterface>> unitListeners = new ConcurrentHashMap<>();

    @Override
    public void onReceive(VoiceKitMessage message) {
        if (message == null || message.getDirectives() == null || message.getDirectives().isEmpty()) {
            return;
        }
        dispatch(message);
    }

    /**
     * 分发第一条指令；只有 UiPayload 会转发，没有注册单元的事件被丢弃
     *
     * @param voiceKitMessage SDK消息
     */
    public void dispatch(final VoiceKitMessage voiceKitMessage) {
        HeaderPayload headerPayload = voiceKitMessage.getDirectives().get(0);
        VaEvent event = resolveEvent(headerPayload.getHeader().getName());
        List<VaUnitNameInterface> unitNames = unitListeners.get(event);
        Payload payload = headerPayload.getPayload();
        if (unitNames == null || !(payload instanceof UiPayload)) {
            return;
        }
        VaMessage message = buildMessage(event, voiceKitMessage.getSession(), (UiPayload) payload);
        for (VaUnitNameInterface unit : unitNames) {
            VaMessageBus.post(unit, message);
        }
    }

    public void registerUnit(VaEvent event, VaUnitNameInterface unit) {
        unitListeners.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add(unit);
    }

    public void clearListeners() {
        unitListeners.clear();
    }

    protected VaEvent resolveEvent(String eventName) {
        return VaEvent.findEvent(eventName);
    }

    protected VaMessage buildMessage(VaEvent event, Session session, UiPayload payload) {
        VaMessage message = new VaMessage(event, payload);
        if (session != null) {
            message.getHeader().setSessionId(session.getSessionId());
            message.getHeader().setDialogId(session.getDialogId());
        }
        return message;
    }
}
