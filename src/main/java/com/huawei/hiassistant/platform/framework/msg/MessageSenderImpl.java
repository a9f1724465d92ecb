/*
 * Central message bus that delivers typed messages between platform modules: to one receiver, to
 * all modules, or after a delay. Modules register one MessageHandlerInterface per PlatformModule.
 * Each send builds an AssistantMessage with createMessage and hands it to the receiver's handler,
 * which queues it. createMessage copies the session identifiers from the payload when it is a
 * Session, VoiceKitMessage or AssistantMessage, and otherwise takes them from the current
 * BusinessFlowId and full-duplex state. Overloads without an agent id read it from BusinessFlowId
 * and fall back to "1" when it is null or empty.
 */
package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * <p>消息中心</p>
 * 管理通信：点对点、广播和延时发送
 */
public class MessageSenderImpl implements MessageSenderInterface {
    private static final String TAG = "MessageSender";
    private static final String CONST_LOG_FORMAT = "sendMsg %s=>%s:%s";
    private static final String CONST_LOG_DELAY_FORMAT = "sendMsg %s=>%s:%s delay %d ms";
    /**
     * Listeners are told only about immediate sends to a single receiver. Broadcasts to ALL and
     * every delayed send skip them.
     */
    private final List<MessageListenerInterface> messageListeners = new ArrayList<>();
    /**
     * A plain HashMap with no locking. A second registerHandler for the same module replaces the
     * first handler.
     */
    private Map<PlatformModule, MessageHandlerInterface> modules2Handler = new HashMap<>();

    /**
     * The header comes from the payload when the payload carries a session, and the agentId
     * argument is used only for other payloads. A Session or VoiceKitMessage becomes the body
     * itself. For an AssistantMessage only its body and header fields are copied, so the new
     * message readdresses the old one with a new sender, receiver and type.
     */
    private AssistantMessage<?> createMessage(PlatformModule sender, PlatformModule receiver, int type,
                                              Object payload, String agentId) {
        if (payload instanceof Session) {
            Session session = (Session) payload;
            return AssistantMessage.builder(sender, receiver, type, session)
                    .setSessionId(session.getSessionId()).setDialogId(session.getDialogId())
                    .setInteractionId(session.getInteractionId())
                    .setMessageId(session.getMessageId())
                    .setAudioStreamId(session.getAudioStreamId())
                    .setFullduplexMode(session.isFullDuplexMode())
                    .setAgentId(session.getAgentId())
                    .setConversationId(session.getConversationId()).build();
        } else if (payload instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) payload;
            return AssistantMessage.builder(sender, receiver, type, voiceKitMessage)
                    .setSessionId(voiceKitMessage.getSession().getSessionId())
                    .setDialogId(voiceKitMessage.getSession().getDialogId())
                    .setInteractionId(voiceKitMessage.getSession().getInteractionId())
                    .setMessageId(voiceKitMessage.getSession().getMessageId())
                    .setAudioStreamId(voiceKitMessage.getSession().getAudioStreamId())
                    .setFullduplexMode(voiceKitMessage.getSession().isFullDuplexMode())
                    .setAgentId(voiceKitMessage.getSession().getAgentId())
                    .setConversationId(voiceKitMessage.getSession().getConversationId()).build();
        } else if (payload instanceof AssistantMessage<?>) {
            AssistantMessage<?> assistantMessage = (AssistantMessage<?>) payload;
            return AssistantMessage.builder(sender, receiver, type, assistantMessage.getBody())
                    .setSessionId(assistantMessage.getHeader().getSessionId())
                    .setDialogId(assistantMessage.getHeader().getDialogId())
                    .setInteractionId(assistantMessage.getHeader().getInteractionId())
                    .setMessageId(assistantMessage.getHeader().getMessageId())
                    .setAudioStreamId(assistantMessage.getHeader().getAudioStreamId())
                    .setFullduplexMode(assistantMessage.getHeader().isFullDuplexMode())
                    .setAgentId(assistantMessage.getHeader().getAgentId())
                    .setConversationId(assistantMessage.getHeader().getConversationId()).build();
        } else {
            // Agent id choice for payloads without a session. For example, with agentId null or
            // "", a BusinessFlowId agent of "" gives "1" and a BusinessFlowId agent of "5" gives
            // "5". A non-empty agentId such as "2" is used as given.
            String defaultAgent = Optional.ofNullable(agentId).filter(id -> !id.isEmpty()).orElseGet(() -> {
                String agent = BusinessFlowId.getInstance().getAgentId();
                return agent.isEmpty() ? "1" : agent;
            });
            return AssistantMessage.builder(sender, receiver, type, payload)
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullduplexMode(FullDuplex.stateManager().isFullDuplexMode())
                    .setAgentId(defaultAgent).build();
        }
    }

    /**
     * <p>消息中心的模块查找消息处理器的函数</p>
     * 找不到时使用初始化后的PseudoMessageHandler代替
     *
     * @param module 请求查找的模块
     * @return MessageHandlerInterface实例
     */
    @Override
    public MessageHandlerInterface getMessageHandlerByModule(PlatformModule module) {
        // A null or unregistered module gets a new PseudoMessageHandler, initialized on each call,
        // so sends and removes for it go to that handler rather than failing on a null.
        MessageHandlerInterface foundMsgHandler = null;
        if (module != null) {
            foundMsgHandler = modules2Handler.get(module);
        }

        if (foundMsgHandler == null) {
            KitLog.error(TAG, "findMessageHandlerByModule: encountered null message handler for module "
                    + module + ", will use PseudoMessageHandler instead");
            foundMsgHandler = new PseudoMessageHandler();
            foundMsgHandler.init();
        }
        return foundMsgHandler;
    }

    @Override
    public void registerHandler(PlatformModule module, MessageHandlerInterface handler) {
        if (modules2Handler.containsKey(module)) {
            KitLog.warn(TAG, "Module " + module + " has already been registered," +
                    " will replace the old one");
        }
        modules2Handler.put(module, handler);
    }

    @Override
    public void registerListener(MessageListenerInterface listener) {
        messageListeners.add(listener);
    }

    @Override
    public void removeMessageHandlerByModule(PlatformModule module) {
        if (modules2Handler.containsKey(module)) {
            KitLog.info(TAG, "remove Module " + module);
            modules2Handler.remove(module);
        }
    }

    @Override
    public void removeMsg(PlatformModule sender, PlatformModule receiver, int type) {
        // Uses the current flow's agent id, but the four-argument removeMsg below removes by type
        // only.
        String agentId = BusinessFlowId.getInstance().getAgentId();
        removeMsg(sender, receiver, type, agentId);
    }

    @Override
    public void sendMsg(PlatformModule sender, PlatformModule receiver, int type) {
        // A null payload takes the fallback branch of createMessage, so the header comes from
        // BusinessFlowId.
        sendMsg(sender, receiver, type, null);
    }

    @Override
    public void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type, long sendDelayTime) {
        sendMsgDelayed(sender, receiver, type, sendDelayTime, null);
    }

    @Override
    public void unregisterListener(MessageListenerInterface listener) {
        messageListeners.remove(listener);
    }

    @Override
    public void removeMsg(PlatformModule sender, PlatformModule receiver, int type, String agentId) {
        KitLog.debug(TAG, String.format(Locale.ENGLISH, "removeMsg %s=>%s:%s", sender, receiver,
                MessageSparse.getName(type)));
        // The agent id is not used: the receiver's handler removes every pending message of this
        // type.
        getMessageHandlerByModule(receiver).removeMsg(type);
    }

    @Override
    public <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int type, T payload, String agentId) {
        /*
         * 日志，不打印特殊消息
         */
        if (type != 307103 && type != 302101 && type != 301101 && type != 107009 && type != 307101) {
            // Five message types are left out of this debug log, but they are still delivered.
            KitLog.debug(TAG, String.format(Locale.ENGLISH, CONST_LOG_FORMAT, sender, receiver,
                    MessageSparse.getName(type)));
        }
        // For ALL, every module except the sender and ALL itself gets its own message, built with
        // that module as receiver. The loop returns before any listener is notified.
        if (receiver == PlatformModule.ALL) {
            for (PlatformModule module : PlatformModule.values()) {
                if (module != sender && module != PlatformModule.ALL) {
                    getMessageHandlerByModule(module).sendMsg(createMessage(sender, module, type, payload, agentId));
                }
            }
            return;
        }
        getMessageHandlerByModule(receiver).sendMsg(createMessage(sender, receiver, type, payload, agentId));

        // Each listener gets a message built again from the same arguments, not the instance that
        // was delivered. Null entries in the list are skipped.
        messageListeners.forEach(mli -> Optional.ofNullable(mli).ifPresent(mli1 -> mli1.onReceive(
                type, createMessage(sender, receiver, type, payload, agentId))));
    }

    @Override
    public <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type,
                                   long sendDelayTime, T payload) {
        // Uses the same agent fallback as the four-argument sendMsg. A payload that carries its
        // own session still overrides the id in createMessage.
        String agentId = BusinessFlowId.getInstance().getAgentId();
        if (agentId == null || agentId.isEmpty()) {
            agentId = "1";
        }
        sendMsgDelayed(sender, receiver, type, sendDelayTime, payload, agentId);
    }

    @Override
    public <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type,
                                   long sendDelayTime, T payload, String agentId) {
        KitLog.debug(TAG, String.format(Locale.ENGLISH, CONST_LOG_DELAY_FORMAT, sender, receiver,
                MessageSparse.getName(type), sendDelayTime));
        // The delay is carried out by the receiver's handler. For a HandlerThreadModule it becomes
        // an Android delayed message keyed by type, so removeMsg with the same type cancels it.
        getMessageHandlerByModule(receiver).sendMsgDelayed(
                createMessage(sender, receiver, type, payload, agentId), sendDelayTime);
    }

    @Override
    public void sendMsgDelayed(AssistantMessage msg, long sendDelayTime) {
        // Sends a message that is already built, unchanged. A null msg is silently ignored, and
        // this log prints the raw type number rather than its name.
        if (msg != null) {
            KitLog.debug(TAG, String.format(Locale.ENGLISH, CONST_LOG_DELAY_FORMAT, msg.getSender(),
                    msg.getReceiver(), msg.getType(), sendDelayTime));
            getMessageHandlerByModule(msg.getReceiver()).sendMsgDelayed(msg, sendDelayTime);
        }
    }

    @Override
    public <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int type, T payload) {
        // This fallback matters only for payloads without a session, since createMessage reads the
        // agent from Session, VoiceKitMessage and AssistantMessage payloads itself.
        String agentId = BusinessFlowId.getInstance().getAgentId();
        if (agentId == null || agentId.isEmpty()) {
            agentId = "1";
        }
        sendMsg(sender, receiver, type, payload, agentId);
    }
}
