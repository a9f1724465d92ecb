package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import java.util.ArrayList;
import java.util.List;

/**
 * 云侧/平台下发的对话消息：会话信息、指令列表与错误码
 */
public class VoiceKitMessage {
    private Session session;
    private List<HeaderPayload> directives = new ArrayList<>();
    private int errorCode;
    private String errorMsg;
    private String businessType;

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

    /**
     * 按命名空间与名称查找指令
     *
     * @param namespace 命名空间
     * @param name 名称
     * @return 找到的指令，没有时为null
     */
    public HeaderPayload getVoicePayload(String namespace, String name) {
        if (directives == null) {
            return null;
        }
        for (HeaderPayload headerPayload : directives) {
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
}
