package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 列表选择卡片的点击载荷; index为被选中的序号文本
 */
public class TextSelectListCard extends Payload {
    private String clickResult;
    private String contactId;
    private String index;
    private String name;
    private String number;
    private String phoneInfo;

    public String getClickResult() {
        return clickResult;
    }

    public String getContactId() {
        return contactId;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }
}
