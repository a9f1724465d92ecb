package com.huawei.hiassistant.platform.base.bean.recognize.payload;

/**
 * 唤醒相关事件的消息头：另带消息id与对话id
 */
public class WakeUpHeader extends Header {
    private String messageId;
    private String dialogId;

    public WakeUpHeader(String name, String namespace, String messageId, String dialogId) {
        super(name, namespace);
        this.messageId = messageId;
        this.dialogId = dialogId;
    }
}
