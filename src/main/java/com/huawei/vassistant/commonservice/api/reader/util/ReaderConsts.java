/*
 * Holds shared constants for the reader player: invalid and on/off markers, the decode MIME type,
 * sample rates, style and speaker keys, size and rate figures, and the log tag prefix. The class
 * cannot be instantiated.
 */
package com.huawei.vassistant.commonservice.api.reader.util;

/**
 * ReaderConsts
 *
 */
public class ReaderConsts {

    /**
     * Both invalid markers are -1, so a comparison cannot tell one from the other.
     */
    public static final int INVALID_VALUE = -1;
    public static final int INVALID_OR_DEFAULT_OR_EMPTY_VALUE = -1;

    public static final int VALUE_OFF = 0;
    public static final int VALUE_ON = 1;

    // 解码类型
    public static final String DECODE_TYPE = "audio/mpeg";

    // 采样率，解码使用
    public static final int SAMPLE_RATE_24K = 24000;
    /**
     * ReaderPlayerUtils.createAudioTrack falls back to this rate when a MediaFormat carries no
     * sample rate.
     */
    public static final int SAMPLE_RATE_16K = 16000;

    // summary字段 from
    public static final String FROM = "from";

    // 音色
    public static final String KEY_STYLE = "style";
    public static final String STYLE_READING = "reading";
    public static final String STYLE_ORAL = "interaction-oral";
    public static final String STYLE_BROADCAST = "interaction-broadcast";

    // speaker
    public static final String KEY_SPEAKER = "speaker";

    // 1k字节 1024
    public static final int ONE_K = 1024;

    // 压缩率
    public static final int COMPRESS_RATE_64K = 64;
    public static final int COMPRESS_RATE_24K = 24;

    /**
     * The constant name is used as it stands, while the key it holds is spelled "person".
     */
    public static final String TTS_PERSION_MODE_KEY = "person";
    /**
     * TTS_PERSON_MODE_NORMAL TTS normal mode
     *
     */
    public static final int TTS_PERSON_MODE_NORMAL = 0;
    /**
     * TTS_PERSON_MODE_KIDS TTS children mode
     *
     */
    public static final int TTS_PERSON_MODE_KIDS = 2;

    public static final String SUPPORT_NEW_SAMPLE_RATE = "supportNewSampleRate";

    public static final String READER_TONE = "readerTone";

    /**
     * Matches the "RP_" prefix that the pseudo classes and ReaderPlayerUtils write into their own
     * TAG fields.
     */
    public static final String TAG_PREFIX = "RP_";

    public static final int PERCENT = 100;

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private ReaderConsts() {
    }
}
