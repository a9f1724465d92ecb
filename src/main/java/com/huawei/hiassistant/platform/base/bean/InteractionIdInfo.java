/*
 * Identifies one conversation turn by session id, turn number and agent id, and records when the
 * identifier was made. Each build overload creates a fresh instance through the private
 * constructor and stamps it with System.currentTimeMillis(). The message-based overloads pull the
 * three keys out of an AssistantMessage or a VoiceKitMessage session. Equality and hashing use
 * only the three keys, not the time stamp, so instances built at different moments for the same
 * turn match as map keys.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

import java.util.Objects;

/**
 * This is InteractionIdInfo
 *
 **/
public class InteractionIdInfo {
    private String sessionId;
    private short interactionId;
    private long timestamp;
    private String agentId;

    private InteractionIdInfo() {
    }

    /**
     * 创建实例
     *
     * @param sessionId    sessionId
     * @param interactionId interactionId
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(String sessionId, short interactionId) {
        InteractionIdInfo interactionIdInfo = new InteractionIdInfo();
        interactionIdInfo.sessionId = sessionId;
        interactionIdInfo.interactionId = interactionId;
        // Unlike the three-argument overload, this one leaves agentId null, so the result equals
        // only other instances whose agent id is also null.
        interactionIdInfo.timestamp = System.currentTimeMillis();
        return interactionIdInfo;
    }

    /**
     * 创建实例
     *
     * @param sessionId    sessionId
     * @param interactionId interactionId
     * @param agentId       agentId
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(String sessionId, short interactionId, String agentId) {
        InteractionIdInfo interactionIdInfo = new InteractionIdInfo();
        interactionIdInfo.agentId = agentId;
        interactionIdInfo.sessionId = sessionId;
        interactionIdInfo.interactionId = interactionId;
        interactionIdInfo.timestamp = System.currentTimeMillis();
        return interactionIdInfo;
    }

    /**
     * 创建实例
     *
     * @param interactionId interactionId
     * @param agentId       agentId
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(short interactionId, String agentId) {
        // Passes a null session id, so the result equals only instances whose session id is also
        // null.
        return build(null, interactionId, agentId);
    }

    /**
     * 创建实例
     *
     * @param message AssistantMessage
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(AssistantMessage message) {
        // Session and agent ids come from the message header, but the turn number comes from the
        // message itself.
        return build(message.getHeader().getSessionId(),
                message.getInteractionId(), message.getHeader().getAgentId());
    }

    /**
     * 创建实例
     *
     * @param voiceKitMessage VoiceKitMessage
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(VoiceKitMessage voiceKitMessage) {
        // Session.getAgentId returns "1" when its agentId is null, so an instance built from a
        // VoiceKitMessage never has a null agent id.
        return build(voiceKitMessage.getSession().getSessionId(),
                voiceKitMessage.getSession().getInteractionId(), voiceKitMessage.getSession().getAgentId());
    }

    /**
     * 获取agentId
     *
     * @return agentId
     */
    public String getAgentId() {
        return agentId;
    }

    /**
     * 获取interactionId
     *
     * @return interactionId
     */
    public short getInteractionId() {
        return interactionId;
    }

    /**
     * 获取sessionId
     *
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        // Both TextUtils.equals and Objects.equals treat two nulls as equal. The timestamp is left
        // out on purpose, so rebuilding the same turn later still matches.
        return obj instanceof InteractionIdInfo
                && TextUtils.equals(this.sessionId, ((InteractionIdInfo) obj).sessionId)
                && this.interactionId == ((InteractionIdInfo) obj).interactionId
                && Objects.equals(this.agentId, ((InteractionIdInfo) obj).agentId);
    }

    @Override
    public int hashCode() {
        // Concatenation turns nulls into "null". For example, agentId "1", sessionId "abc" and
        // interactionId 5 hash the string "1abc5". Equal instances always build the same string,
        // which keeps hashCode consistent with equals.
        return (agentId + sessionId + interactionId).hashCode();
    }

    @Override
    public String toString() {
        return "agentId=" + agentId + ",sessionId="
                + sessionId + ",interactionId=" + interactionId;
    }
}
