/*
 * Defines integer codes 0 to 3 for the request kinds, as constants only.
 */
package com.huawei.sdkhiai.translate;

/**
 * 请求类型.
 */
public class RequestType {
    /**
     * 文本翻译.
     */
    public static final int TEXT_TRANSLATION_TYPE = 0;

    /**
     * 语音翻译.
     */
    public static final int VOICE_TRANSLATION_TYPE = 1;

    /**
     * tts语音合成.
     */
    public static final int TTS_TYPE = 2;

    /**
     * 语种识别.
     */
    public static final int LANGUAGE_DETECT_TYPE = 3;

    /**
     * The private constructor keeps callers from creating instances.
     */
    private RequestType() {
    }
}
