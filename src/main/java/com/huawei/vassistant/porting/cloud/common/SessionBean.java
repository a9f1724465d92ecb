package com.huawei.vassistant.porting.cloud.common;

import com.google.gson.annotations.SerializedName;

/**
 * Session block of a request, written under the "session" key of RequestBase.
 */
public class SessionBean {
    /**
     * Static, so it is not serialized itself. It is the starting message id of every new instance.
     */
    public static final String DEFAULT_MESSAGE_ID = "1";

    @SerializedName("dialogRequestId")
    public String mDialogRequestId;

    /**
     * Primitive boolean, so "getWithMsgId" is always written, as false unless set.
     */
    @SerializedName("getWithMsgId")
    public boolean mIsGetRequestWithMsgId;

    /**
     * Starts as "1". Gson builds this class through its implicit no-arg constructor, so JSON
     * without "messageId" also leaves "1".
     */
    @SerializedName("messageId")
    public String mMessageId = DEFAULT_MESSAGE_ID;

    /**
     * These go out as JSON strings, not booleans. Whatever text the caller sets is passed through
     * unchecked.
     */
    @SerializedName("isNew")
    public String mIsNew;

    @SerializedName("isFinish")
    public String mIsFinish;

    /**
     * Written under the key "devF" exactly. Null leaves it out of the JSON.
     */
    @SerializedName("devF")
    public String mDevFeatureValue;

    /**
     * Whether get request with message id.
     *
     * @return is get request with message id
     */
    public boolean isGetRequestWithMsgId() {
        return mIsGetRequestWithMsgId;
    }

    /**
     * Get dialog request id.
     *
     * @return dialog request id
     */
    public String getDialogRequestId() {
        return mDialogRequestId;
    }

    /**
     * Get message id.
     *
     * @return message id
     */
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * Get if new.
     *
     * @return if new
     */
    public String getIsNew() {
        return mIsNew;
    }

    /**
     * Get if finish.
     *
     * @return if finish
     */
    public String getIsFinish() {
        return mIsFinish;
    }

    /**
     * Get dev feature value.
     *
     * @return dev feature value
     */
    public String getDevFeatureValue() {
        return mDevFeatureValue;
    }

    /**
     * Whether get request with message id.
     *
     * @param isGetRequestWithMsgId is get request with message id
     */
    public void setIsGetRequestWithMsgId(boolean isGetRequestWithMsgId) {
        mIsGetRequestWithMsgId = isGetRequestWithMsgId;
    }

    /**
     * Set dialog request id.
     *
     * @param dialogRequestId dialog request id
     */
    public void setDialogRequestId(String dialogRequestId) {
        mDialogRequestId = dialogRequestId;
    }

    /**
     * Set message id.
     *
     * @param messageId message id
     */
    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    /**
     * Set if new.
     *
     * @param isNew if new
     */
    public void setIsNew(String isNew) {
        mIsNew = isNew;
    }

    /**
     * Set if finish.
     *
     * @param isFinish if finish
     */
    public void setIsFinish(String isFinish) {
        mIsFinish = isFinish;
    }

    /**
     * Set dev feature value.
     *
     * @param devFeatureValue dev feature value
     */
    public void setDevFeatureValue(String devFeatureValue) {
        mDevFeatureValue = devFeatureValue;
    }
}
