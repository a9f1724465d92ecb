package com.huawei.vassistant.phoneaction.payload.meettime;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 畅连通话指令参数, deviceIndex为所选设备序号, callMode为通话方式
 */
public class MeeTimeCall extends Payload {
    private String contactId;
    private String contactName;
    private String phoneNumber;
    private String phoneNumberId;
    private String deviceIndex;
    private String callMode;
    private boolean multipleContacts;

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

    public String getDeviceIndex() {
        return deviceIndex;
    }

    public String getCallMode() {
        return callMode;
    }

    public boolean isMultipleContacts() {
        return multipleContacts;
    }
}
