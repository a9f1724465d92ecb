package com.huawei.vassistant.phoneaction.payload.meettime;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 查询联系人畅连设备的指令参数
 */
public class GetMeeTimeDevice extends Payload {
    private String contactId;
    private String contactName;
    private String phoneNumber;
    private String phoneNumberId;
    private String deviceType;

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
