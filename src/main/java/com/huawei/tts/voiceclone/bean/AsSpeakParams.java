/*
 * Gathers the settings for one speech request in a mutable bean whose public fields each have a
 * getter and setter that read or write the field directly. Only a few fields start with a value:
 * session, language and utterance id start empty, and text type starts as "text". Every other
 * string, and the noise array, starts null, and the numeric and boolean fields start at zero or
 * false. Several accessor names keep the m prefix, such as getmText, setmTaskId and
 * getmCheckModel, so callers must use those exact names.
 */
package com.huawei.tts.voiceclone.bean;

public class AsSpeakParams {
    /**
     * Unlike mSession and mLanguage, this field and the other strings without an initializer start
     * as null, so their getters can return null before any setter runs.
     */
    public String mReqId;
    public String mSession = "";
    public String mLanguage = "";
    public String mText;
    public String mModelId;
    public String mUid;
    public int mCompressRate;
    public String mAppId;
    public String mAppVersion;
    public String mEndCommand;
    public int mSpeaker;
    public int mSpeed;
    public int mStreamType;
    public int mPitch;
    public int mVolume;
    /**
     * The explicit 0 matches Java's default for an int field, so dropping the initializer would
     * not change the starting value.
     */
    public int mSynthesisMode = 0;
    public int mTextIdx;
    /**
     * getTextType returns "text" unless setTextType has replaced it, and a later null from the
     * setter is stored as is.
     */
    public String mTextType = "text";
    public boolean mIsWebSocket;
    public boolean mIsExperiencePlan;
    public int mAudioDeviceType;
    public String mMessageName;
    public String mNewModelName;
    public String mCheckModel;
    public String mTaskId;
    public String mName;
    public String mIcon;
    public String mCorpusGroupName;
    public String mPushToken;
    public int mGender;
    public String mRandom;
    public String mUtteranceId = "";
    /**
     * This length is kept apart from mNoiseBuffer, and neither setter touches the other field, so
     * a caller that sets the buffer must set this length separately for the two to agree.
     */
    public int mNoiseBufferLength;
    public byte[] mNoiseBuffer;

    public String getReqId() {
        return mReqId;
    }

    public void setReqId(String reqId) {
        this.mReqId = reqId;
    }

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        this.mSession = session;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String textLanguage) {
        this.mLanguage = textLanguage;
    }

    public String getEndCommand() {
        return mEndCommand;
    }

    public void setEndCommand(String endCommand) {
        this.mEndCommand = endCommand;
    }

    public String getModelId() {
        return mModelId;
    }

    public void setModelId(String modelId) {
        this.mModelId = modelId;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(int speaker) {
        this.mSpeaker = speaker;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public int getPitch() {
        return mPitch;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field; the later setters named setm... rely on the same prefix.
     */
    public void setPitch(int mPitch) {
        this.mPitch = mPitch;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String text) {
        this.mText = text;
    }

    public int getSynthesisMode() {
        return mSynthesisMode;
    }

    public void setSynthesisMode(int synthesisMode) {
        this.mSynthesisMode = synthesisMode;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public int getTextIdx() {
        return mTextIdx;
    }

    public void setTextIdx(int textIdx) {
        this.mTextIdx = textIdx;
    }

    public String getTextType() {
        return mTextType;
    }

    public void setTextType(String textType) {
        this.mTextType = textType;
    }

    /**
     * The boolean getters use two naming styles: this one is isWebSocket, while the
     * experience-plan flag is read with getIsExperiencePlan.
     */
    public boolean isWebSocket() {
        return mIsWebSocket;
    }

    public void setIsWebSocket(boolean bWebSocket) {
        this.mIsWebSocket = bWebSocket;
    }

    public int getAudioDeviceType() {
        return mAudioDeviceType;
    }

    public void setAudioDeviceType(int audioDeviceType) {
        this.mAudioDeviceType = audioDeviceType;
    }

    public boolean getIsExperiencePlan() {
        return mIsExperiencePlan;
    }

    public void setIsExperiencePlan(boolean isExperiencePlan) {
        this.mIsExperiencePlan = isExperiencePlan;
    }

    public int getCompressRate() {
        return mCompressRate;
    }

    public void setCompressRate(int lCompressType) {
        this.mCompressRate = lCompressType;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public String getmCheckModel() {
        return mCheckModel;
    }

    public void setmCheckModel(String checkModel) {
        this.mCheckModel = checkModel;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmGender() {
        return mGender;
    }

    public void setmGender(int mGender) {
        this.mGender = mGender;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getmPushToken() {
        return mPushToken;
    }

    public void setmPushToken(String mPushToken) {
        this.mPushToken = mPushToken;
    }

    public String getmRandom() {
        return mRandom;
    }

    public void setmRandom(String mRandom) {
        this.mRandom = mRandom;
    }

    public String getmCorpusGroupName() {
        return mCorpusGroupName;
    }

    public void setmCorpusGroupName(String mCorpusGroupName) {
        this.mCorpusGroupName = mCorpusGroupName;
    }

    public String getmNewModelName() {
        return mNewModelName;
    }

    public void setmNewModelName(String mNewModelName) {
        this.mNewModelName = mNewModelName;
    }

    public String getUtteranceId() {
        return mUtteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.mUtteranceId = utteranceId;
    }

    /**
     * Returns the stored array itself, which is null until setNoiseBuffer runs.
     */
    public byte[] getNoiseBuffer() {
        return mNoiseBuffer;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array also
     * show through getNoiseBuffer.
     */
    public void setNoiseBuffer(byte[] noiseBuffer) {
        this.mNoiseBuffer = noiseBuffer;
    }

    public int getNoiseBufferLength() {
        return mNoiseBufferLength;
    }

    public void setNoiseBufferLength(int bufferLength) {
        this.mNoiseBufferLength = bufferLength;
    }
}
