package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 选卡拨号前检查的指令参数
 */
public class SelectSimPreCheck extends Payload {
    private String contactId;
    private String phoneCard;
    private String phoneNumber;
    private String phoneNumberId;

    public String getContactId() {
        return contactId;
    }

    public String getPhoneCard() {
        return phoneCard;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }
}
