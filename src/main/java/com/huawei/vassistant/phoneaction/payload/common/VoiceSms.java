package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 发短信指令参数
 */
public class VoiceSms extends Payload {
    private String contactId;
    private String contactName;
    private String content;
    private String phoneNumber;
    private String phoneNumberId;

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }
}
