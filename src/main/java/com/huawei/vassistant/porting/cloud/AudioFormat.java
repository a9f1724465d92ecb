/*
 * Describes the audio stream sent to the cloud side as a Gson object whose JSON keys come from the
 * SerializedName annotations, with every value held as a string. The field initializers give an
 * uncompressed pcm default with sample rate 16000, 16 bits, one channel and packet cycle 20, so a
 * new instance serializes those values. Gson uses the implicit no-argument constructor, so these
 * defaults stay in place for keys missing from parsed JSON.
 */
package com.huawei.vassistant.porting.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * 云侧协议音频信息
 */
public class AudioFormat {
    /**
     * 原始音频数据
     */
    public static final String RAW_COMPRESS = "raw";

    /**
     * opus压缩音频数据
     */
    public static final String OPUS_COMPRESS = "opus";

    /**
     * 默认采样率
     */
    public static final String DEFAULT_SAMPLE = "16000";

    /**
     * 默认位数
     */
    public static final String DEFAULT_BIT = "16";

    /**
     * 默认声道数
     */
    public static final String DEFAULT_CHANNEL = "1";

    /**
     * 默认格式
     */
    public static final String DEFAULT_FORMAT = "pcm";

    /**
     * 默认包间隔
     */
    public static final String DEFAULT_PACKAGE = "20";

    /**
     * Only RAW_COMPRESS and OPUS_COMPRESS are defined for this key, but setCompress stores any
     * string unchecked.
     */
    @SerializedName("compress")
    public String mCompress = RAW_COMPRESS;

    @SerializedName("sampleRate")
    public String mSampleRate = DEFAULT_SAMPLE;

    /**
     * Under the key bitRate this holds DEFAULT_BIT, which the constants describe as the sample bit
     * count.
     */
    @SerializedName("bitRate")
    public String mBitRate = DEFAULT_BIT;

    @SerializedName("channel")
    public String mChannel = DEFAULT_CHANNEL;

    @SerializedName("format")
    public String mFormat = DEFAULT_FORMAT;

    /**
     * Per-packet duration; the constant states no unit.
     */
    @SerializedName("packageCycle")
    public String mPackageCycle = DEFAULT_PACKAGE;

    /**
     * 获取比特率
     *
     * @return mBitRate
     */
    public String getBitRate() {
        return mBitRate;
    }

    /**
     * 获取声道数
     *
     * @return mChannel
     */
    public String getChannel() {
        return mChannel;
    }

    /**
     * 获取压缩格式
     *
     * @return mCompress
     */
    public String getCompress() {
        return mCompress;
    }

    /**
     * 获取音频格式
     *
     * @return mFormat
     */
    public String getFormat() {
        return mFormat;
    }

    /**
     * 获取每包时长
     *
     * @return mPackageCycle
     */
    public String getPackageCycle() {
        return mPackageCycle;
    }

    /**
     * 获取采样率
     *
     * @return mSampleRate
     */
    public String getSampleRate() {
        return mSampleRate;
    }

    /**
     * 设置比特率
     *
     * @param bitRate 比特率
     */
    public void setBitRate(String bitRate) {
        mBitRate = bitRate;
    }

    /**
     * 设置声道数
     *
     * @param channel 声道数
     */
    public void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * 设置数据压缩格式
     *
     * @param compress 数据压缩格式
     */
    public void setCompress(String compress) {
        mCompress = compress;
    }

    /**
     * 设置数据格式
     *
     * @param format 数据格式
     */
    public void setFormat(String format) {
        mFormat = format;
    }

    /**
     * 设置每包时长
     *
     * @param packageCycle 每包时长
     */
    public void setPackageCycle(String packageCycle) {
        mPackageCycle = packageCycle;
    }

    /**
     * 设置数据采样率
     *
     * @param sampleRate 采样率
     */
    public void setSampleRate(String sampleRate) {
        mSampleRate = sampleRate;
    }
}
