package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonbean.call.CallContact;

import java.util.List;

/**
 * 多个联系人时的选择指令参数
 */
public class VoiceCallSelect extends Payload {
    private List<CallContact> contactList;
    private String contactType;

    public List<CallContact> getContactList() {
        return contactList;
    }

    public String getContactType() {
        return contactType;
    }
}
