/*
 * Carries the protocol header of one voice message: routing fields (message name, sender,
 * receiver), conversation keys (agent, session, turn and dialog ids), device and user identifiers,
 * and several flags. The class is Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order, and CREATOR rebuilds instances from a Parcel. Most setters
 * return this so that calls can be chained. equals and hashCode cover only a subset of the fields.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Locale;

/**
 * 会话协议字段定义
 *
 */
public class Session implements Parcelable {
    /**
     * 消息唯一Id
     */
    private String messageId;

    /**
     * 消息名称
     */
    private String messageName;

    /**
     * 消息发送者
     */
    private String sender;

    /**
     * 消息接收者
     */
    private String receiver;

    /**
     * 场景名
     */
    private String agentId;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 轮次id
     */
    private short interactionId;

    /**
     * 对话轮次
     */
    private long dialogId;

    /**
     * 包名
     */
    private String appId;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * 是否同意用户体验计划
     */
    private boolean isExperiencePlan;

    /**
     * 用户账号id
     */
    private String hwUid;

    /**
     * 唯一长期id
     */
    private String vtId;

    /**
     *唯一短期id
     */
    private String oaid;

    /**
     * 改进计划uuid
     */
    private String improveUuid;

    /**
     * 会话耗时统计
     */
    private List<Duration> durations;

    /**
     * devF
     */
    private String devF;

    /**
     * 唤醒类型
     */
    private String wakeUpType;

    /**
     * 是否是OMT类设备
     */
    private boolean isOmt;

    /**
     * 是否是全双工模式
     */
    private boolean fullDuplexMode;

    /**
     * 音频流id
     */
    private String audioStreamId;

    /**
     * 设备类型
     */
    private String deviceCategory;

    /**
     * huaweiAT
     */
    private String huaweiAT;

    /**
     * 忽略verify校验
     */
    private boolean ignoreVerify;

    /**
     * 是否新流程
     */
    private boolean isNewFlow;

    /**
     * 多轮对话id
     */
    private String conversationId;

    /**
     * Android looks up this static CREATOR field to rebuild Session objects from a Parcel, as the
     * Parcelable contract requires.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel parcel) {
            return new Session(parcel);
        }

        @Override
        public Session[] newArray(int count) {
            // The slots of the returned array start out as null.
            return new Session[count];
        }
    };

    /**
     * 拷贝构造
     *
     * @param session 源Session
     */
    public Session(Session session) {
        // Copies every field, including the ones that are never parcelled.
        this.messageName = session.messageName;
        this.messageId = session.messageId;
        this.sender = session.sender;
        this.receiver = session.receiver;
        this.appId = session.appId;
        this.agentId = session.agentId;
        this.sessionId = session.sessionId;
        this.interactionId = session.interactionId;
        this.dialogId = session.dialogId;
        this.deviceModel = session.deviceModel;
        this.hwUid = session.hwUid;
        this.vtId = session.vtId;
        this.oaid = session.oaid;
        this.improveUuid = session.improveUuid;
        this.isOmt = session.isOmt;
        this.wakeUpType = session.wakeUpType;
        this.fullDuplexMode = session.fullDuplexMode;
        this.audioStreamId = session.audioStreamId;
        this.deviceCategory = session.deviceCategory;
        this.huaweiAT = session.huaweiAT;
        this.ignoreVerify = session.ignoreVerify;
        this.isNewFlow = session.isNewFlow;
        this.devF = session.devF;
        this.deviceId = session.deviceId;
        // The durations list is shared by reference, so adding to it through one Session also
        // shows up in the copy.
        this.durations = session.durations;
        this.isExperiencePlan = session.isExperiencePlan;
        this.conversationId = session.conversationId;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. durations is neither written nor
     * read, so a Session rebuilt from a Parcel has a null durations list.
     */
    public Session(Parcel parcel) {

        // Inserting a field means adding it at the same position in writeToParcel; otherwise every
        // later read picks up the wrong value.
        this.messageName = parcel.readString();
        this.sender = parcel.readString();
        this.receiver = parcel.readString();
        this.agentId = parcel.readString();
        this.sessionId = parcel.readString();
        // The short turn id travels as an int and is narrowed back. Any value that started as a
        // short comes back unchanged.
        this.interactionId = (short)parcel.readInt();
        this.dialogId = parcel.readLong();
        this.appId = parcel.readString();
        this.deviceId = parcel.readString();
        this.devF = parcel.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        this.isExperiencePlan = parcel.readByte() != 0;
        this.messageId = parcel.readString();
        this.deviceModel = parcel.readString();
        this.hwUid = parcel.readString();
        this.vtId = parcel.readString();
        this.oaid = parcel.readString();
        this.improveUuid = parcel.readString();
        this.isOmt = parcel.readByte() != (byte) 0;
        this.wakeUpType =  parcel.readString();
        this.fullDuplexMode = parcel.readByte() != (byte) 0;
        this.audioStreamId = parcel.readString();
        this.deviceCategory = parcel.readString();
        this.huaweiAT = parcel.readString();
        this.ignoreVerify = parcel.readByte() != (byte) 0;
        this.isNewFlow = parcel.readByte() != (byte) 0;
        this.conversationId = parcel.readString();
    }

    public long getDialogId() {
        return dialogId;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Falls back to "1" only for null. An empty agentId is returned as it is.
     */
    public String getAgentId() {
        return agentId == null ? "1" : agentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Runs the session and message ids through KitLog.getSecurityString before formatting; the
     * other six values are inserted as they are. Locale.ROOT keeps the output independent of the
     * device locale. agentId here is the raw field, so a null prints as "null" rather than "1".
     */
    public String getSecureInfo() {
        return String.format(Locale.ROOT, "%s %s %s %s %s %s %s %s",
                KitLog.getSecurityString(sessionId), agentId, interactionId, dialogId,
                KitLog.getSecurityString(messageId), sender, receiver, messageName);
    }

    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    /**
     * 设置设备型号
     *
     * @param deviceModel 设备型号
     * @return Session
     */
    public Session setDeviceModel(String deviceModel) {
        // Returning this lets a header be filled in one chained expression. setDurations,
        // setIgnoreVerify and setNewFlow return void and so end such a chain.
        this.deviceModel = deviceModel;
        return this;
    }

    /**
     * 设置用户是否加入用户体验改进计划
     *
     * @param isExperiencePlan .
     * @return Session
     */
    public Session setExperiencePlan(boolean isExperiencePlan) {
        this.isExperiencePlan = isExperiencePlan;
        return this;
    }

    /**
     * 设置 帐号唯一id
     *
     * @param hwUid .
     * @return Session
     */
    public Session setHwUid(String hwUid) {
        this.hwUid = hwUid;
        return this;
    }

    /**
     * 设置场景名
     *
     * @param scenarioId .
     * @return Session
     */
    public Session setAgentId(String scenarioId) {
        // A null stored here still reads back as "1" through getAgentId.
        this.agentId = scenarioId;
        return this;
    }

    /**
     * 设置设备id
     *
     * @param deviceId .
     * @return Session
     */
    public Session setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * 设置会话id
     *
     * @param sessionId .
     * @return Session
     */
    public Session setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * 设置轮次id
     *
     * @param interactionId interactionId
     * @return Session
     */
    public Session setInteractionId(short interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    /**
     * 设置消息id
     *
     * @param messageId messageId
     * @return Session
     */
    public Session setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /**
     * 设置消息名称
     *
     * @param messageName messageName
     * @return Session
     */
    public Session setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    /**
     * 设置发送方
     *
     * @param sender sender
     * @return Session
     */
    public Session setSender(String sender) {
        this.sender = sender;
        return this;
    }

    /**
     * 设置接收方
     *
     * @param receiver receiver
     * @return Session
     */
    public Session setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * 设置包名
     *
     * @param appId appId
     * @return Session
     */
    public Session setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 设置对话轮次
     *
     * @param dialogId dialogId
     * @return Session
     */
    public Session setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    /**
     * 设置长期id
     *
     * @param vtId 长期id
     * @return Session实例
     */
    public Session setvtId(String vtId) {
        this.vtId = vtId;
        return this;
    }

    /**
     * 设置短期id
     *
     * @param oaid 短期id
     * @return Session实例
     */
    public Session setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    /**
     * 设置改进计划id
     *
     * @param improveUuid 改进计划uuid
     * @return Session实例
     */
    public Session setImproveUuid(String improveUuid) {
        this.improveUuid = improveUuid;
        return this;
    }

    /**
     * 获取长期id
     *
     * @return 长期id
     */
    public String getVtId() {
        return vtId;
    }

    /**
     * 获取短期id
     *
     * @return 短期id
     */
    public String getOaid() {
        return oaid;
    }

    /**
     * 获取用户账号id
     *
     * @return 用户账号id
     */
    public String getHwUid() {
        return hwUid;
    }

    /**
     * 获取改进计划id
     *
     * @return 改进计划id
     */
    public String getImproveUuid() {
        return improveUuid;
    }

    /**
     * 获取会话耗时统计
     *
     * @return 耗时统计列表
     */
    public List<Duration> getDurations() {
        return durations;
    }

    /**
     * 设置会话耗时统计
     *
     * @param durations 耗时统计列表
     */
    public void setDurations(List<Duration> durations) {
        // Keeps the caller's list by reference, and the list is not carried through a Parcel.
        this.durations = durations;
    }

    /**
     * 获取devF
     *
     * @return 获取devF
     */
    public String getDevF() {
        return devF;
    }

    /**
     * 设置devF
     *
     * @param devF devF
     * @return Session
     */
    public Session setDevF(String devF) {
        this.devF = devF;
        return this;
    }

    /**
     * 设置是否是Omt类设备
     *
     * @param omt boolean
     * @return Session
     */
    public Session setOmt(boolean omt) {
        isOmt = omt;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // When getTargetInstance yields no Session, the objects count as unequal.
        Session session = BaseUtils.getTargetInstance(obj, Session.class).orElse(null);
        if (session == null) {
            return false;
        }

        // Compares routing fields, conversation keys, deviceModel, vtId, oaid, improveUuid,
        // deviceCategory and huaweiAT. messageId, deviceId, hwUid, devF, wakeUpType,
        // audioStreamId, conversationId, durations and all boolean flags are ignored, so sessions
        // that differ only in those are equal. agentId is compared as the raw field, so null and
        // "1" differ here.
        return TextUtils.equals(this.messageName, session.messageName)
                && TextUtils.equals(this.sender, session.sender)
                && TextUtils.equals(this.receiver, session.receiver)
                && TextUtils.equals(this.appId, session.appId)
                && TextUtils.equals(this.agentId, session.agentId)
                && TextUtils.equals(this.sessionId, session.sessionId)
                && TextUtils.equals(this.deviceModel, session.deviceModel)
                && TextUtils.equals(this.vtId, session.vtId)
                && TextUtils.equals(this.oaid, session.oaid)
                && TextUtils.equals(this.improveUuid, session.improveUuid)
                && this.interactionId == session.interactionId
                && this.dialogId == session.dialogId
                && TextUtils.equals(this.deviceCategory, session.deviceCategory)
                && TextUtils.equals(this.huaweiAT, session.huaweiAT);
    }

    /**
     * 是否是OMT设备
     *
     * @return boolean
     */
    public boolean isOmt() {
        return isOmt;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getHuaweiAT() {
        return huaweiAT;
    }

    public String getWakeUpType() {
        return wakeUpType;
    }

    /**
     * set wakeup type
     *
     * @param wakeUpType wakeup type
     * @return Session
     */
    public Session setWakeupType(String wakeUpType) {
        this.wakeUpType = wakeUpType;
        return this;
    }

    /**
     * agentId + sessionId + interactionId 可用于唯一标识、串联日志
     *
     * @param session Session
     * @return agentId_sessionId_interactionId
     */
    public static String getSecSessionInfo(Session session) {
        // A null session yields an empty string, not an exception.
        if (session == null) {
            return "";
        }
        // getAgentId already maps null to "1", and this check also maps an empty agent id to "1".
        // Example: agentId "", sessionId null and interactionId 3 give "1__3".
        String agentid = "1";
        if (session.getAgentId() != null && !session.getAgentId().isEmpty()) {
            agentid = session.getAgentId();
        }
        String sessionId = (session.getSessionId() != null) ? (session.getSessionId()) : ("");
        return agentid + "_" + sessionId + "_" + String.valueOf(session.getInteractionId());
    }

    public boolean isFullDuplexMode() {
        return fullDuplexMode;
    }

    public Session setFullDuplexMode(boolean fullDuplexMode) {
        this.fullDuplexMode = fullDuplexMode;
        return this;
    }

    public String getAudioStreamId() {
        return audioStreamId;
    }

    /**
     * 设置音频流id
     *
     * @param audioStreamId 音频流id
     * @return Session
     */
    public Session setAudioStreamId(String audioStreamId) {
        this.audioStreamId = audioStreamId;
        return this;
    }

    public Session setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
        return this;
    }

    public Session setHuaweiAT(String huaweiAT) {
        this.huaweiAT = huaweiAT;
        return this;
    }

    public boolean isIgnoreVerify() {
        return ignoreVerify;
    }

    public void setIgnoreVerify(boolean ignoreVerify) {
        this.ignoreVerify = ignoreVerify;
    }

    public boolean isNewFlow() {
        return isNewFlow;
    }

    public void setNewFlow(boolean newFlow) {
        isNewFlow = newFlow;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Session setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    @Override
    public int hashCode() {
        // Concatenates exactly the fourteen fields that equals compares, so equal sessions hash
        // alike. Nulls become "null" in the string.
        return (messageName + sender + receiver + appId + agentId
                + sessionId + interactionId + dialogId + deviceModel + vtId + oaid
                + improveUuid + deviceCategory + huaweiAT).hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that Session(Parcel) reads back.
        dest.writeString(this.messageName);
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeString(this.agentId);
        dest.writeString(this.sessionId);
        // Widens the short turn id to an int. The reader narrows it again.
        dest.writeInt(this.interactionId);
        dest.writeLong(this.dialogId);
        dest.writeString(this.appId);
        dest.writeString(this.deviceId);
        dest.writeString(this.devF);
        // Written as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isExperiencePlan ? 1 : 0));
        dest.writeString(this.messageId);
        dest.writeString(this.deviceModel);
        dest.writeString(this.hwUid);
        dest.writeString(this.vtId);
        dest.writeString(this.oaid);
        dest.writeString(this.improveUuid);
        dest.writeByte((byte) (this.isOmt ? 1 : 0));
        dest.writeString(this.wakeUpType);
        dest.writeByte((byte) (this.fullDuplexMode ? 1 : 0));
        dest.writeString(this.audioStreamId);
        dest.writeString(this.deviceCategory);
        dest.writeString(this.huaweiAT);
        dest.writeByte((byte) (this.ignoreVerify ? 1 : 0));
        dest.writeByte((byte) (this.isNewFlow ? 1 : 0));
        // conversationId is written last and must stay the last read in the Parcel constructor.
        dest.writeString(this.conversationId);
    }

    /**
     * 消息耗时
     */
    public static class Duration {
        private String hop;
        private long duration;

        public long getDuration() {
            return duration;
        }

        public String getHop() {
            return hop;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setHop(String hop) {
            this.hop = hop;
        }

        @Override
        public String toString() {
            // Builds a JSON-like string in which hop is inserted without quotes. For example, hop
            // asr with duration 120 gives {"duration":120,"hop":asr}.
            return "{" + "\"duration\":" + duration + "," + "\"hop\":" + hop + "}";
        }
    }

    /**
     * Session
     */
    public Session() {

    }

    /**
     * Session to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // Prints fields exactly as stored. messageId, appId, deviceId, hwUid, devF, wakeUpType,
        // conversationId, durations and most flags are left out.
        return "Session messageName=" + messageName + " sender=" + sender + " receiver=" + receiver
                + " agentId=" + agentId + " sessionId=" + sessionId + " interactionId=" + interactionId
                + " dialogId=" + dialogId + " deviceModel=" + deviceModel + " vtId=" + vtId + " oaid=" + oaid
                + " improveUuid=" + improveUuid + " fullDuplexMode=" + fullDuplexMode + " audioStreamId="
                + audioStreamId + " deviceCategory=" + deviceCategory + " huaweiAT=" + huaweiAT;
    }
}
