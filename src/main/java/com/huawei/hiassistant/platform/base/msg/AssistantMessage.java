/*
 * Builds and reads the messages carried on the assistant's data bus. Each message pairs a Header,
 * holding routing names, the message type and a CommonHeader of conversation identifiers, with a
 * typed body. Callers get a Builder from one of three static builder overloads, chain setters that
 * all write into one Header, then call build(). Identifiers come either from a Session or, when
 * none is given, from the current BusinessFlowId and FullDuplex state. Readers get the routing
 * back as PlatformModule values and can fetch the body cast to an expected class.
 */
package com.huawei.hiassistant.platform.base.msg;

import com.huawei.hiassistant.platform.base.bean.CommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

import java.util.Optional;

/**
 * 数据总线消息内容
 *
 */
public class AssistantMessage<T> {
    private Header header;
    private T body;

    private AssistantMessage(Header header) {
        this(header, null);
    }

    private AssistantMessage(Header header, T body) {
        this.header = header;
        this.body = body;
    }

    /**
     * @param sender  消息发送方
     * @param revicer 消息接收方
     * @param type    消息类型
     * @return builder
     */
    public static Builder builder(PlatformModule sender, PlatformModule revicer, int type) {
        // The message type is set first. A null sender or receiver is skipped, which leaves that
        // CommonHeader field unset instead of failing. No body is set here.
        Builder builder = new Builder().setMessageType(type);
        if (sender != null) {
            builder.setSender(sender.name());
        }
        if (revicer != null) {
            builder.setReceiver(revicer.name());
        }
        return builder;
    }

    /**
     * 根据session封装消息头中的会话信息
     *
     * @param message 消息内容
     * @param session 会话上下文
     * @return Builder
     */
    public static <T> Builder builder(T message, Session session) {
        // Sets only the body and the conversation identifiers. Sender, receiver and message type
        // keep their defaults (type 0) unless the caller chains those setters.
        Builder builder = new Builder().setBody(message);
        if (session != null) {
            builder.setDialogId(session.getDialogId());
            builder.setInteractionId(session.getInteractionId());
            builder.setSessionId(session.getSessionId());
            builder.setMessageId(session.getMessageId());
            builder.setAudioStreamId(session.getAudioStreamId());
            builder.setFullduplexMode(session.isFullDuplexMode());
            builder.setAgentId(session.getAgentId());
            builder.setConversationId(session.getConversationId());
        } else {
            // 没有session时使用当前业务流程的标识
            builder.setDialogId(BusinessFlowId.getInstance().getDialogId());
            builder.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            builder.setSessionId(BusinessFlowId.getInstance().getSessionId());
            builder.setMessageId(BusinessFlowId.getInstance().getMessageId());
            builder.setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            builder.setFullduplexMode(FullDuplex.stateManager().isFullDuplexMode());
            builder.setAgentId(BusinessFlowId.getInstance().getAgentId());
        }
        return builder;
    }

    public T getBody() {
        return body;
    }

    public CommonHeader getHeader() {
        return header.commonHeader;
    }

    /**
     * Reads from the CommonHeader, so the value is whatever the Builder set or copied from the
     * Session or BusinessFlowId.
     */
    public short getInteractionId() {
        return getHeader().getInteractionId();
    }

    public PlatformModule getReceiver() {
        // Converts the stored name back with PlatformModule.valueOf, so it round-trips names
        // written from a PlatformModule's name(), as the builder overloads write them.
        return PlatformModule.valueOf(header.commonHeader.getReceiver());
    }

    public PlatformModule getSender() {
        return PlatformModule.valueOf(header.commonHeader.getSender());
    }

    public int getType() {
        return header.messageType;
    }

    @Override
    public String toString() {
        return "AssistantMessage{" + "header=" + header + ", body=" + body + '}';
    }

    /**
     * @param sender      消息发送方
     * @param receiver    消息接收方
     * @param messageType 消息类型
     * @param body        消息内容
     * @param <T>         body类型
     * @return builder实例
     */
    public static <T> Builder builder(PlatformModule sender, PlatformModule receiver, int messageType, T body) {
        // Unlike the three-argument overload, this one calls name() on sender and receiver
        // directly, so both must be non-null here.
        return new Builder<T>().setSender(sender.name()).setReceiver(receiver.name()).setMessageType(messageType)
                .setBody(body);
    }

    /**
     * Returns the body as an Optional of the requested class, resolved by
     * BaseUtils.getTargetInstance. The untyped getBody returns the raw field instead.
     */
    public <M> Optional<M> getBody(Class<M> clazz) {
        return BaseUtils.getTargetInstance(body, clazz);
    }

    public static class Header {
        /**
         * Created eagerly so every Builder setter can write into it without a null check.
         */
        private CommonHeader commonHeader = new CommonHeader();
        private int messageType;

        public CommonHeader getCommonHeader() {
            return commonHeader;
        }

        public int getMessageType() {
            return messageType;
        }

        @Override
        public String toString() {
            return "Header{" + "sessionId='" + commonHeader.getSessionId() + '\'' + ", interactionId="
                    + commonHeader.getInteractionId() + ", dialogId=" + commonHeader.getDialogId() + ", appId='"
                    + commonHeader.getAppId() + '\'' + ", messageType=" + messageType + ", sender='"
                    + commonHeader.getSender() + '\'' + ", receiver='" + commonHeader.getReceiver() + '\'' + '}';
        }

        /**
         * Private, so only code inside this class, in practice the Builder, creates headers.
         */
        private Header() {
        }
    }

    public static final class Builder<M> {
        /**
         * Each Builder owns one Header, and build() hands that same instance to the message rather
         * than a copy. Setters called after build() therefore still change the message that was
         * already built.
         */
        private Header header = new Header();
        private M body;

        /**
         * Returns a raw AssistantMessage. Callers that need the typed body use getBody(Class).
         */
        public AssistantMessage build() {
            return new AssistantMessage(header, body);
        }

        public Builder setAgentId(String agentId) {
            header.commonHeader.setAgentId(agentId);
            return this;
        }

        public Builder setAppId(String appId) {
            header.commonHeader.setAppId(appId);
            return this;
        }

        public Builder setBody(M body) {
            this.body = body;
            return this;
        }

        public Builder setConversationId(String conversationId) {
            header.commonHeader.setConversationId(conversationId);
            return this;
        }

        /**
         * function 支持全双工
         *
         * @param isFullduplexMode 是否支持全双工
         * @return builder
         */
        public Builder setFullduplexMode(boolean isFullduplexMode) {
            header.commonHeader.setFullDuplexMode(isFullduplexMode);
            return this;
        }

        public Builder setAudioStreamId(String audioStreamId) {
            header.commonHeader.setAudioStreamId(audioStreamId);
            return this;
        }

        /**
         * The dialog id is a long and the interaction id a short, the types builder(message,
         * session) passes in from Session or BusinessFlowId.
         */
        public Builder setDialogId(long dialogId) {
            header.commonHeader.setDialogId(dialogId);
            return this;
        }

        public Builder setInteractionId(short interactionId) {
            header.commonHeader.setInteractionId(interactionId);
            return this;
        }

        public Builder setMessageId(String messageId) {
            header.commonHeader.setMessageId(messageId);
            return this;
        }

        public Builder setMessageName(String messageName) {
            header.commonHeader.setMessageName(messageName);
            return this;
        }

        public Builder setMessageType(int messageType) {
            header.messageType = messageType;
            return this;
        }

        public Builder setReceiver(String receiver) {
            header.commonHeader.setReceiver(receiver);
            return this;
        }

        public Builder setSender(String sender) {
            header.commonHeader.setSender(sender);
            return this;
        }

        public Builder setSessionId(String sessionId) {
            header.commonHeader.setSessionId(sessionId);
            return this;
        }
    }
}
