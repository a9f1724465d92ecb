/*
 * Describes the format of an audio stream as JSON-mapped string fields. The constructor presets
 * raw compression, pcm format, 16000 sample rate, one channel and a 20 ms packing cycle; the opus
 * constant can be passed to setCompress to switch compression. Sound distance has no default.
 * Every value is a string, so numbers such as the sample rate travel as text and are never parsed
 * or checked here.
 */
package com.huawei.sdkhiai.translate.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * 录音格式.
 */
public class AudioFormat {
    /**
     * 默认的声道数（单声道）.
     */
    public static final String DEFAULT_CHANNEL = "1";

    /**
     * Opus压缩格式.
     */
    public static final String OPUS_COMPRESS = "opus";

    /**
     * 默认的语音打包周期（20ms打包）.
     */
    public static final String DEFAULT_PACKAGE = "20";

    /**
     * 默认的位深（16位深）.
     */
    public static final String DEFAULT_BIT = "16";

    /**
     * 默认的语音文件压缩格式（无压缩格式）.
     */
    public static final String RAW_COMPRESS = "raw";

    /**
     * 默认的采样率（16KHz采样率）.
     */
    public static final String DEFAULT_SAMPLE = "16000";

    /**
     * PCM编码格式.
     */
    public static final String DEFAULT_FORMAT = "pcm";

    /**
     * 比特率.
     */
    @SerializedName("bitRate")
    private String mBitRate;

    /**
     * 声道数.
     */
    @SerializedName("channel")
    private String mChannel;

    /**
     * 压缩格式.
     */
    @SerializedName("compress")
    private String mCompress;

    /**
     * 编码格式.
     */
    @SerializedName("format")
    private String mFormat;

    /**
     * 打包周期.
     */
    @SerializedName("packageCycle")
    private String mPackageCycle;

    /**
     * 采样率.
     */
    @SerializedName("sampleRate")
    private String mSampleRate;

    /**
     * 语音声源与设备的距离.
     */
    @SerializedName("soundDistance")
    private String mSoundDistance;

    /**
     * 构造函数.
     */
    public AudioFormat() {
        // Each field is taken from its matching constant; mBitRate gets DEFAULT_BIT, which is
        // "16".
        mCompress = RAW_COMPRESS;
        mSampleRate = DEFAULT_SAMPLE;
        mBitRate = DEFAULT_BIT;
        mChannel = DEFAULT_CHANNEL;
        mFormat = DEFAULT_FORMAT;
        // Set last, but the order does not matter, since no field depends on another.
        mPackageCycle = DEFAULT_PACKAGE;
    }

    /**
     * 获取比特率.
     *
     * @return 比特率
     */
    public String getBitRate() {
        // With the defaults this returns "16", the DEFAULT_BIT value.
        return mBitRate;
    }

    /**
     * 获取声道数.
     *
     * @return 声道数
     */
    public String getChannel() {
        return mChannel;
    }

    /**
     * 获取压缩格式.
     *
     * @return 压缩格式
     */
    public String getCompress() {
        return mCompress;
    }

    /**
     * 获取编码格式.
     *
     * @return 编码格式
     */
    public String getFormat() {
        return mFormat;
    }

    /**
     * 获取打包周期.
     *
     * @return 打包周期
     */
    public String getPackageCycle() {
        return mPackageCycle;
    }

    /**
     * 获取采样率.
     *
     * @return 采样率
     */
    public String getSampleRate() {
        return mSampleRate;
    }

    /**
     * 获取语音声源与设备的距离.
     *
     * @return 语音声源与设备的距离
     */
    public String getSoundDistance() {
        // Returns null unless setSoundDistance was called, because the constructor leaves this
        // field unset.
        return mSoundDistance;
    }

    /**
     * 设置比特率.
     *
     * @param bitRate 比特率
     */
    public void setBitRate(String bitRate) {
        // Like the other setters, this stores the value unchecked: null or a non-numeric string is
        // accepted as given.
        this.mBitRate = bitRate;
    }

    /**
     * 设置声道数.
     *
     * @param channel 声道数
     */
    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    /**
     * 设置压缩格式.
     *
     * @param compress 压缩格式
     */
    public void setCompress(String compress) {
        // Pass OPUS_COMPRESS for opus data; nothing here checks that the other fields agree with
        // the chosen compression.
        this.mCompress = compress;
    }

    /**
     * 设置编码格式.
     *
     * @param format 编码格式
     */
    public void setFormat(String format) {
        this.mFormat = format;
    }

    /**
     * 设置打包周期.
     *
     * @param packageCycle 打包周期
     */
    public void setPackageCycle(String packageCycle) {
        this.mPackageCycle = packageCycle;
    }

    /**
     * 设置采样率.
     *
     * @param sampleRate 采样率
     */
    public void setSampleRate(String sampleRate) {
        // Replaces the default "16000"; the value is kept as text, for example "8000".
        this.mSampleRate = sampleRate;
    }

    /**
     * 设置语音声源与设备的距离.
     *
     * @param soundDistance 语音声源与设备的距离
     */
    public void setSoundDistance(String soundDistance) {
        this.mSoundDistance = soundDistance;
    }
}
