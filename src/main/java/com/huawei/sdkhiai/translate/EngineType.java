/*
 * Defines integer codes 0 to 5 for the engine kinds; codes 0 to 3 have the same values as the four
 * RequestType codes.
 */
package com.huawei.sdkhiai.translate;

/**
 * 引擎的种类.
 */
public class EngineType {
    /**
     * 文本翻译.
     */
    public static final int ENGINE_TEXT = 0;

    /**
     * 语音翻译.
     */
    public static final int ENGINE_VOICE = 1;

    /**
     * tts语音合成.
     */
    public static final int ENGINE_TTS = 2;

    /**
     * 语种识别.
     */
    public static final int ENGINE_DETECT = 3;

    /**
     * 长语音.
     */
    public static final int ENGINE_SPEECH = 4;

    /**
     * 图片识别.
     */
    public static final int ENGINE_BITMAP = 5;

    /**
     * Private so the class only serves as a holder of constants.
     */
    private EngineType() {
    }
}
