package com.huawei.hiassistant.platform.base.bean;

import android.os.BaseBundle;
import android.os.Bundle;

/**
 * This is UiToModelNotification
 *
 **/
public class UiToModelNotification {
    /**
     * 弹出卡片 内容更新的id
     */
    public static final int UI_UPDATE_CONTENT_ID = 0;

    /**
     * 弹出卡片选择安全联系人的电话的id
     */
    public static final int UI_SELECT_CONTACT_ID = 1;

    /**
     * 弹出卡片 ( 120 or 110)的id
     */
    public static final int UI_SELECT_EMERGENCY_CALL_ID = 2;

    /**
     * 回调通知的id
     */
    public static final int UI_CALL_BACK_ID = 3;

    /**
     * 弹出卡片 内容更新的intent key
     */
    public static final String UI_UPDATE_CONTENT_INTENT_KEY = "UPDATE_CONTENT";

    /**
     * 弹出卡片选择安全联系人的电话的intent key
     */
    public static final String UI_SELECT_CONTACT_INTENT_KEY = "SELECT_CONTACT";
    /**
     * 弹出卡片 ( 120 or 110)的intent key
     */
    public static final String UI_SELECT_EMERGENCY_CALL_INTENT_KEY = "SELECT_EMERGENCY_CALL";

    /**
     * Created in the constructor and never reassigned; the null checks in the getters only guard
     * against that changing.
     */
    private Bundle notificationData;

    /**
     * Defaults to 0, the same value as UI_UPDATE_CONTENT_ID, until setNotificationType is called.
     */
    private int notificationType;

    public UiToModelNotification() {
        notificationData = new Bundle();
    }

    /**
     * 设置key-value对
     *
     * @param key   key
     * @param value value
     */
    public void addValue(String key, String value) {
        notificationData.putString(key, value);
    }

    /**
     * 设置key-value对
     *
     * @param key   key
     * @param value value
     */
    public void addValue(String key, boolean value) {
        notificationData.putBoolean(key, value);
    }

    /**
     * 获取通知类型
     *
     * @return 通知类型
     */
    public int getNotificationType() {
        return notificationType;
    }

    /**
     * 设置通知类型
     *
     * @param notificationType 通知类型
     */
    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * 根据key获取对应的value
     *
     * @param key key值
     * @return value
     */
    public String getStringValue(String key) {
        BaseBundle data = notificationData;
        if (data != null) {
            // An absent key yields "" rather than null, so callers cannot tell a missing value
            // from an empty one.
            return data.getString(key, "");
        }
        return "";
    }

    /**
     * 根据key获取对应的value
     *
     * @param key key值
     * @return value
     */
    public boolean isGetValue(String key) {
        BaseBundle data = notificationData;
        if (data != null) {
            // An absent key yields false, so absence and an explicit false look the same.
            return data.getBoolean(key, false);
        }
        return false;
    }
}
