package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 云侧/平台下发的对话消息：会话信息、指令列表与错误码
 */
public class VoiceKitMessage {
    private Session session;
    private List<HeaderPayload> directives = new ArrayList<>();
    private int errorCode;
    private String errorMsg;
    private String businessType;
    private int oriErrorCode;
    private String subErrorCode;
    private List<HeaderPayload> contexts = new ArrayList<>();
    private List<HeaderPayload> events;
    private List<RemoteDirectives> remoteDirectives;
    private boolean isDialogFinished;
    private boolean isReject;
    private boolean isTest;
    private boolean isCommonRejectionResult;
    private boolean isAutoRetryResult;
    private boolean isChangeDomain;
    private String directivePolicy;
    private String domainId;
    private String subDomainId;
    private String intentId;
    private String intentName;
    private String nluIntentId;
    private String nluIntentName;
    private String finalNluIntentId;
    private String finalNluIntentName;
    private List<String> skillTriggerWord;
    private String skillId;
    private String modeStates;
    private String searchSources;
    private String qaTags;
    private String asrInfo;
    private int channel;
    private CpInfo cpInfo;
    private List<AbTestInfo> abTestInfo;
    private transient String eventType;
    private transient int resultSourceType;
    private transient String netProtocol;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getOriErrorCode() {
        return oriErrorCode;
    }

    public void setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
    }

    public String getSubErrorCode() {
        return subErrorCode;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public List<RemoteDirectives> getRemoteDirectives() {
        return remoteDirectives;
    }

    public boolean isDialogFinished() {
        return isDialogFinished;
    }

    public boolean isReject() {
        return isReject;
    }

    public boolean isTest() {
        return isTest;
    }

    public boolean isCommonRejectionResult() {
        return isCommonRejectionResult;
    }

    public boolean isAutoRetryResult() {
        return isAutoRetryResult;
    }

    public boolean isChangeDomain() {
        return isChangeDomain;
    }

    public String getDirectivePolicy() {
        return directivePolicy;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getNluIntentId() {
        return nluIntentId;
    }

    public String getNluIntentName() {
        return nluIntentName;
    }

    public String getFinalNluIntentId() {
        return finalNluIntentId;
    }

    public String getFinalNluIntentName() {
        return finalNluIntentName;
    }

    /**
     * 技能触发词，多个时以逗号连接
     *
     * @return 触发词，没有时为空串
     */
    public String getSkillTriggerWordStr() {
        return skillTriggerWord == null ? "" : TextUtils.join(",", skillTriggerWord);
    }

    public String getSkillId() {
        return skillId;
    }

    public String getModeStates() {
        return modeStates;
    }

    public String getSearchSources() {
        return searchSources;
    }

    public String getQaTags() {
        return qaTags == null ? "" : qaTags;
    }

    public String getAsrInfo() {
        return asrInfo;
    }

    public int getChannel() {
        return channel;
    }

    public Optional<CpInfo> getCpInfo() {
        return Optional.ofNullable(cpInfo);
    }

    public Optional<List<AbTestInfo>> getAbTestInfo() {
        return Optional.ofNullable(abTestInfo);
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setResultSourceType(int resultSourceType) {
        this.resultSourceType = resultSourceType;
    }

    public void setNetProtocol(String netProtocol) {
        this.netProtocol = netProtocol;
    }

    /**
     * 指令名称列表
     *
     * @return 各指令头的名称，按下发顺序
     */
    public List<String> getDirectiveNames() {
        List<String> names = new ArrayList<>();
        if (directives != null) {
            for (HeaderPayload headerPayload : directives) {
                if (headerPayload != null && headerPayload.getHeader() != null) {
                    names.add(headerPayload.getHeader().getName());
                }
            }
        }
        return names;
    }

    /**
     * 可打印的结果摘要：只含会话标识、错误码与指令名称，不含用户内容
     *
     * @return 摘要
     */
    public String getSecureDmResult() {
        Session current = session == null ? new Session() : session;
        return String.format(Locale.ROOT, "messageName=%s, interactionId=%s, dialogId=%s, errorCode=%d, directives=%s",
                current.getMessageName(), current.getInteractionId(), current.getDialogId(), errorCode,
                getDirectiveNames());
    }

    /**
     * 经序列化复制一份消息，与原消息互不影响
     *
     * @return 副本
     */
    public VoiceKitMessage copy() {
        VoiceKitMessage message = GsonUtils.toBean(GsonUtils.toJson(this), VoiceKitMessage.class);
        if (message != null) {
            message.eventType = eventType;
            message.resultSourceType = resultSourceType;
            message.netProtocol = netProtocol;
        }
        return message;
    }

    /**
     * 按命名空间与名称查找指令
     *
     * @param namespace 命名空间
     * @param name 名称
     * @return 找到的指令，没有时为null
     */
    public HeaderPayload getVoicePayload(String namespace, String name) {
        return getVoicePayload(directives, namespace, name);
    }

    /**
     * 在给定指令列表中按命名空间与名称查找指令
     *
     * @param headerPayloads 指令列表
     * @param namespace 命名空间
     * @param name 名称
     * @return 找到的指令，没有时为null
     */
    public HeaderPayload getVoicePayload(List<HeaderPayload> headerPayloads, String namespace, String name) {
        if (headerPayloads == null) {
            return null;
        }
        for (HeaderPayload headerPayload : headerPayloads) {
            Header header = headerPayload == null ? null : headerPayload.getHeader();
            if (header != null && TextUtils.equals(header.getNamespace(), namespace)
                    && TextUtils.equals(header.getName(), name)) {
                return headerPayload;
            }
        }
        return null;
    }

    /**
     * 构造发给界面的消息，会话信息取当前业务流程的标识
     *
     * @param type 界面消息类型
     * @param payload 消息内容
     * @return 消息
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType type, UiPayload payload) {
        Session session = new Session()
                .setSessionId(BusinessFlowId.getInstance().getSessionId())
                .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                .setDialogId(BusinessFlowId.getInstance().getDialogId())
                .setMessageId(BusinessFlowId.getInstance().getMessageId())
                .setAgentId(BusinessFlowId.getInstance().getAgentId());
        return buildUiMessage(type, payload, session);
    }

    /**
     * 构造发给界面的消息
     *
     * @param type 界面消息类型
     * @param payload 消息内容
     * @param session 会话信息
     * @return 消息
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType type, UiPayload payload, Session session) {
        return buildMessage(new Header(type.getName(), type.getNamespace()), payload, session);
    }

    /**
     * 构造把最终识别文本作为用户输入显示的指令（UserInteraction.DisplayASR）
     *
     * @param text 识别文本
     * @param session 会话信息
     * @return 消息
     */
    public static VoiceKitMessage buildDisplayAsrMessage(String text, Session session) {
        DisplayAsr displayAsr = new DisplayAsr();
        displayAsr.setText(text);
        displayAsr.setFinish(true);
        return buildMessage(new Header("DisplayASR", "UserInteraction"), displayAsr, session);
    }

    /**
     * 由错误信息构造结果消息：带错误码与原始错误码，无指令
     *
     * @param errorInfo 错误信息
     * @param session 会话信息
     * @return 消息
     */
    public static VoiceKitMessage buildErrorInfoMessage(ErrorInfo errorInfo, Session session) {
        VoiceKitMessage message = new VoiceKitMessage();
        message.setSession(session);
        message.setErrorCode(errorInfo.getErrorCode());
        message.setOriErrorCode(errorInfo.getOriErrorCode());
        message.setErrorMsg(errorInfo.getErrorMsg());
        return message;
    }

    private static VoiceKitMessage buildMessage(Header header, Payload payload, Session session) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        List<HeaderPayload> list = new ArrayList<>();
        list.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setSession(session);
        message.setDirectives(list);
        return message;
    }

    /**
     * 内容提供方信息
     */
    public static class CpInfo {
        private String name;
        private String abilityId;

        public String getName() {
            return name;
        }

        public String getAbilityId() {
            return abilityId;
        }
    }

    /**
     * AB实验信息
     */
    public static class AbTestInfo {
        private int reportId;
        private List<String> abtestInfoList = new ArrayList<>();

        public int getReportId() {
            return reportId;
        }

        public List<String> getAbtestInfoList() {
            return abtestInfoList;
        }
    }
}
