package com.huawei.vassistant.porting.cloud.common;

import com.huawei.vassistant.porting.cloud.AudioFormat;

/**
 * VoiceRequestParam
 */
public class VoiceRequestParam {
    /**
     * Holds the inputs of a voice request. It has no Gson annotations, and all fields are public,
     * so the setters and direct writes have the same effect.
     */
    public String mPackageName = null;
    public String mSrcLanguage = null;
    public String mDstLanguage = null;
    public String mMessageId = null;
    /**
     * The constructor does not set this, so it stays null until setAudioFormat is called.
     */
    public AudioFormat mAudioFormat = null;
    /**
     * Defaults to false, so audio stays off unless setIsNeedAudio(true) is called.
     */
    public boolean mIsNeedAudio = false;

    /**
     * Stores the four strings as given, nulls included. The audio format and the audio flag keep
     * their defaults.
     */
    public VoiceRequestParam(String packageName, String srcLanguage, String dstLanguage, String messageId) {
        mPackageName = packageName;
        mSrcLanguage = srcLanguage;
        mDstLanguage = dstLanguage;
        mMessageId = messageId;
    }

    /**
     * Get Audio Format.
     *
     * @return AudioFormat
     */
    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * Get target language.
     *
     * @return dst language
     */
    public String getDstLanguage() {
        return mDstLanguage;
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
     * Get service package name.
     *
     * @return package name
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Get source language.
     *
     * @return src language
     */
    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    /**
     * Get options param.
     *
     * @return isNeedAudio
     */
    public boolean isNeedAudio() {
        return mIsNeedAudio;
    }

    /**
     * Set audio format.
     *
     * @param audioFormat AudioFormat
     */
    public void setAudioFormat(AudioFormat audioFormat) {
        mAudioFormat = audioFormat;
    }

    /**
     * Set target language.
     *
     * @param dstLanguage dst language
     */
    public void setDstLanguage(String dstLanguage) {
        mDstLanguage = dstLanguage;
    }

    /**
     * Set options param .
     *
     * @param needAudio isNeedAudio
     */
    public void setIsNeedAudio(boolean needAudio) {
        mIsNeedAudio = needAudio;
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
     * Set package name.
     *
     * @param packageName package name
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Set source language.
     *
     * @param srcLanguage src language
     */
    public void setSrcLanguage(String srcLanguage) {
        mSrcLanguage = srcLanguage;
    }
}
