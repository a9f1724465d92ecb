package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * session参数.
 */
public class SessionBean {
    /**
     * 默认消息ID.
     */
    public static final String DEFAULT_MESSAGE_ID = "1";

    /**
     * 天脉调度反馈.
     */
    @SerializedName("devF")
    private String mDevFeatureValue;

    /**
     * 会话请求ID.
     */
    @SerializedName("dialogRequestId")
    private String mDialogRequestId;

    /**
     * 用于表示新SessionID的声音结束标记.
     */
    @SerializedName("isFinish")
    private String mIsFinish;

    /**
     * 用于表示新SessionID的声音开始标记.
     */
    @SerializedName("isNew")
    private String mIsNew;

    /**
     * HTTP Request带msgid.
     */
    @SerializedName("getWithMsgId")
    private boolean isGetWithMsgId;

    /**
     * 天脉传递的Body数据中带session参数时，必须包含messageId.
     */
    @SerializedName("messageId")
    private String mMessageId = DEFAULT_MESSAGE_ID;

    /**
     * 获取天脉调度反馈.
     *
     * @return 调度结果
     */
    public String getDevFeatureValue() {
        return mDevFeatureValue;
    }

    /**
     * 获取会话请求ID.
     *
     * @return 会话请求ID
     */
    public String getDialogRequestId() {
        return mDialogRequestId;
    }

    /**
     * 用于表示新SessionID的声音结束标记.
     *
     * @return 声音结束的标记
     */
    public String getIsFinish() {
        // isNew and isFinish are strings, not booleans, in the JSON form.
        return mIsFinish;
    }

    /**
     * 获取声音开始的标记.
     *
     * @return 声音开始的标记
     */
    public String getIsNew() {
        return mIsNew;
    }

    /**
     * 获取HTTP Request带msgid.
     *
     * @return 是否为Request带MsgId的情况
     */
    public boolean isGetRequestWithMsgId() {
        // False unless set. Gson writes it as the JSON key getWithMsgId.
        return isGetWithMsgId;
    }

    /**
     * 获取消息ID.
     *
     * @return 消息ID
     */
    public String getMessageId() {
        // Defaults to DEFAULT_MESSAGE_ID ("1"), so a new session already carries a messageId in
        // its body.
        return mMessageId;
    }

    /**
     * 设置天脉调度反馈.
     *
     * @param devFeatureValue 天脉调度结果
     */
    public void setDevFeatureValue(String devFeatureValue) {
        this.mDevFeatureValue = devFeatureValue;
    }

    /**
     * 设置会话请求ID.
     *
     * @param dialogRequestId 会话请求ID
     */
    public void setDialogRequestId(String dialogRequestId) {
        this.mDialogRequestId = dialogRequestId;
    }

    /**
     * 用于表示新SessionID的声音结束标记.
     *
     * @param isFinish 声音结束的标记
     */
    public void setIsFinish(String isFinish) {
        this.mIsFinish = isFinish;
    }

    /**
     * 设置表示是否为Request带MsgId的情况.
     *
     * @param isRequestWithMsgId HTTP Request带msgid
     */
    public void setIsGetRequestWithMsgId(boolean isRequestWithMsgId) {
        this.isGetWithMsgId = isRequestWithMsgId;
    }

    /**
     * 设置声音开始的标记.
     *
     * @param isNew 声音开始的标记
     */
    public void setIsNew(String isNew) {
        this.mIsNew = isNew;
    }

    /**
     * 设置消息ID.
     *
     * @param messageId 消息ID
     */
    public void setMessageId(String messageId) {
        // Accepts null, which drops the default. Gson leaves null fields out when serializing by
        // default, so messageId would then be missing from the body.
        this.mMessageId = messageId;
    }
}
