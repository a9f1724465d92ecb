/*
 * Carries one voice translation request: source and target language, the audio bytes, and whether
 * result audio is wanted. Each constructor sets its fields and then rejects a null language with
 * IllegalArgumentException; audio is supplied separately through setAudio, which also rejects
 * null.
 */
package com.huawei.hiai.translation;

/**
 * 语音翻译请求
 *
 */
public class VoiceTranslationRequest {
	// 原语种
	public String mOriLanguage;
	// 目标语种
	public String mDesLanguage;
    // 语音数据
    public byte[] mAudio;
    // 是否需要结果音频
    public boolean mIsNeedAudio = false;

    public VoiceTranslationRequest(String oriLanguage, String desLanguage) {
		super();
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;
        mIsNeedAudio = false;
        
        if (mOriLanguage == null || mDesLanguage == null) {
        	throw new IllegalArgumentException("languages can't be null");
        }
    }

    public VoiceTranslationRequest(String oriLanguage, String desLanguage, boolean needResultAudio) {
		super();
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;
        mIsNeedAudio = needResultAudio;
        
        if (mOriLanguage == null || mDesLanguage == null) {
        	throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * Target-only form: the source language becomes an empty string, so only the target is checked
     * for null.
     */
    public VoiceTranslationRequest(String desLanguage) {
		super();    	
        mDesLanguage = desLanguage;
        mIsNeedAudio = false;
        mOriLanguage = "";
        
        if (mDesLanguage == null) {
        	throw new IllegalArgumentException("language can't be null");
        }
    }

    public byte[] getAudio() {
        return mAudio;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }
    
    public boolean getIsNeedAudio() {
    	return mIsNeedAudio;
    }

    /**
     * The field is assigned before the null check, so a rejected null still replaces any earlier
     * audio.
     */
    public void setAudio(byte[] audio){
		mAudio = audio;
    	if (mAudio == null) {
        	throw new IllegalArgumentException("audio data can't be null");
        }
    }
}
