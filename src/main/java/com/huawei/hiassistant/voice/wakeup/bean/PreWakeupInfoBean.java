package com.huawei.hiassistant.voice.wakeup.bean;

/**
 * 预唤醒信息：数据类型（如intentData）与数据
 */
public class PreWakeupInfoBean {
    private final String dateType;

    private final String data;

    public PreWakeupInfoBean(String dateType, String data) {
        this.dateType = dateType;
        this.data = data;
    }

    public String getDateType() {
        return dateType;
    }

    public String getData() {
        return data;
    }
}
