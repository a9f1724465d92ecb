/*
 * Holds one card's data: a content string, a Property record of card attributes, a rule level and
 * an update time. The class is a plain mutable value. Its only check is in setRuleLevel, which
 * maps an integer onto RuleLevel and falls back to the last constant when the number is out of
 * range. Property is a nested bag of per-card fields such as begin and end times, pin state, place
 * and serial, and it has no checks of its own.
 */
package com.huawei.hicardholder;

import com.huawei.propertycore.common.log.LogUtil;

public class HiCard {
    private static final String TAG = "HiCard";

    private String mContent;

    private Property mProperty;

    private RuleLevel mRuleLevel;

    /**
     * Stored exactly as given; this class implies no unit or clock for it.
     */
    private long mUpdateTime;

    public String getContent() {
        return this.mContent;
    }

    public Property getProperty() {
        return this.mProperty;
    }

    public RuleLevel getRuleLevel() {
        return this.mRuleLevel;
    }

    public long getUpdateTime() {
        return this.mUpdateTime;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setProperty(Property property) {
        this.mProperty = property;
    }

    /**
     * Takes an ordinal in the range 0 to 2. For example, 1 gives NORMAL, while -1 or 3 fall
     * outside the three constants, so an error is logged and LOW is stored.
     */
    public void setRuleLevel(int ruleLevel) {
        int ordinal = ruleLevel;
        if (ruleLevel < 0 || ruleLevel >= RuleLevel.values().length) {
            ordinal = RuleLevel.values().length - 1;
            LogUtil.e("HiCard", "Invalid ruleLevel ordinal");
        }
        this.mRuleLevel = RuleLevel.values()[ordinal];
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * setRuleLevel indexes values() by ordinal, so declaration order matters: HIGH is 0, NORMAL 1
     * and LOW 2, and LOW doubles as the fallback for bad input.
     */
    public enum RuleLevel {
        HIGH, NORMAL, LOW;

        RuleLevel() {}
    }

    /**
     * Has no cross-field checks, so nothing here ensures that begin time precedes end time or
     * limits the delete flag and pin state values.
     */
    public static class Property {
        private long mBeginTime;

        private int mDeleteFlag;

        private long mEndTime;

        private String mExtraMsg;

        private String mIntentCatId;

        private String mPath;

        private int mPinState;

        private long mPinTime;

        private String mPlace;

        private String mSerial;

        private String mType;

        public long getBeginTime() {
            return this.mBeginTime;
        }

        public int getDeleteFlag() {
            return this.mDeleteFlag;
        }

        public long getEndTime() {
            return this.mEndTime;
        }

        public String getExtraMsg() {
            return this.mExtraMsg;
        }

        public String getIntentCatId() {
            return this.mIntentCatId;
        }

        public String getPath() {
            return this.mPath;
        }

        public int getPinState() {
            return this.mPinState;
        }

        public long getPinTime() {
            return this.mPinTime;
        }

        public String getPlace() {
            return this.mPlace;
        }

        public String getSerial() {
            return this.mSerial;
        }

        public String getType() {
            return this.mType;
        }

        public void setBeginTime(long beginTime) {
            this.mBeginTime = beginTime;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.mDeleteFlag = deleteFlag;
        }

        public void setEndTime(long endTime) {
            this.mEndTime = endTime;
        }

        public void setExtraMsg(String extraMsg) {
            this.mExtraMsg = extraMsg;
        }

        public void setIntentCatId(String intentCatId) {
            this.mIntentCatId = intentCatId;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        public void setPinState(int pinState) {
            this.mPinState = pinState;
        }

        public void setPinTime(long pinTime) {
            this.mPinTime = pinTime;
        }

        public void setPlace(String place) {
            this.mPlace = place;
        }

        public void setSerial(String serial) {
            this.mSerial = serial;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }
}
