package com.huawei.wakeup.engine;

/**
 * 语音唤醒常量类
 *
 */
public class VAPhraseConstants {
    /**
     * Phrase is fixed
     */
    public static final int KEYPHRASE_TYPE_FIXED = 0;

    /**
     * Phrase is user defined
     */
    public static final int KEYPHRASE_TYPE_USER_DEFINED = 1;

    /**
     * Chinese keyword to wakeup VoiceAssistant
     */
    public static final String KEYPHRASE_CN = "你好,小E";

    /**
     * Chinese keyword is defined for Nuance lib
     */
    public static final String KEYPHRASE_CN_FOR_NUANCE = "你好小义";

    /**
     * English keyword to wakeup VoiceAssistant
     */
    public static final String KEYPHRASE_EN = "Ok Emy";

    /**
     * 16k采样率
     */
    public static final int SAMPLE_RATE_16K = 16000;

    /**
     * Mic is already in use before recording
     */
    public static final int ERROR_MIC_CONFLICT = 0;

    /**
     * No audio input
     */
    public static final int ERROR_NO_INPUT = 1;

    /**
     * Recorded audio is soundless
     */
    public static final int ERROR_TOO_SILENCE = 2;

    /**
     * Recorded audio is too loud
     */
    public static final int ERROR_TOO_LOUD = 3;

    /**
     * Recorded audio is too noisy
     */
    public static final int ERROR_TOO_NOISY = 4;

    /**
     * Recorded audio is too short
     */
    public static final int ERROR_TOO_SHORT = 5;

    /**
     * Recorded audio is not consistent with other samples
     */
    public static final int ERROR_NOT_MATCH = 6;

    /**
     * Recorded audio quality is poor
     */
    public static final int ERROR_POOR_RECORDING = 7;

    /**
     * Unknown error
     */
    public static final int ERROR_UNKNOWN = 8;

    /**
     * Recorded audio is too long
     */
    public static final int ERROR_TOO_LONG = 9;

    /**
     * Silence is in the beginning of the recording
     */
    public static final int ERROR_SIL_BEGIN = 10;

    /**
     * 人声注册失败
     */
    public static final int ERROR_ENROLL_FAILED = 11;

    /**
     * JSON 模型文件异常
     */
    public static final int ERROR_JSON_ERROR = 12;

    /**
     * 听伴唤醒词
     */
    public static final String KEYPHRASE_HONOR_CN = "我的助手";

    /**
     * 听伴英文唤醒词
     */
    public static final String KEYPHRASE_HONOR_EN = "Dear Helper";
}
