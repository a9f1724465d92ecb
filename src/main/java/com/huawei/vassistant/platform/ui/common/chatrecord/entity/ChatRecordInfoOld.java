package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

/**
 * 聊天记录卡片信息
 */
public class ChatRecordInfoOld {
    /**
     * 问句卡片
     */
    public static final int INFO_TYPE_REQUEST = 0;

    /**
     * 答句卡片
     */
    public static final int INFO_TYPE_RESPONSE = 1;

    /**
     * 聊天卡片内容
     */
    private String mInfo;

    /**
     * 聊天卡片类型：问句[0]和答句[1]
     */
    private int mInfoType;

    /**
     * 获取聊天内容
     * @return 聊天内容
     */
    public String getInfo() {
        return mInfo;
    }

    /**
     * 卡片类型，区分是问题卡片还是回答卡片
     * @return 卡片类型
     */
    public int getInfoType() {
        return mInfoType;
    }

    /**
     * 聊天记录文案
     * @param info 聊天记录卡片的文案
     */
    public void setInfo(String info) {
        mInfo = info;
    }

    /**
     * 聊天卡片的类型：是问题卡片还是回答卡片
     * @param infoType info卡片类型
     */
    public void setInfoType(int infoType) {
        // ChatRecordInfoUtil converts only INFO_TYPE_REQUEST (0) and INFO_TYPE_RESPONSE (1). Any
        // other value is dropped.
        mInfoType = infoType;
    }
}
