/*
 * Holds the format of an audio stream: its encoding name, channel count, bit depth, sample rate
 * and an optional sound-distance string. The no-argument constructor fills in the DEFAULT_
 * constants, which gives 16-bit mono PCM at 16000 Hz. soundDistance has no default and stays null
 * until it is set. Every field can be changed through a plain setter.
 */
package com.huawei.sdkhiai.translate2;

public class AudioParameters {
    public static final String DEFAULT_ENCODE = "pcm";

    public static final int DEFAULT_CHANNELS = 1;

    public static final int DEFAULT_BIT_DEPTH = 16;

    public static final int DEFAULT_SAMPLE_RATE = 16000;

    public static final String ENCODE_OPUS = "opus";

    /**
     * Neither constructor sets this field, so it stays null until setSoundDistance runs, and
     * toString then prints "null".
     */
    private String soundDistance;

    private String encodeFormat;

    private int channels;

    private int bitDepth;

    private int sampleRate;

    /**
     * Delegates to the four-argument constructor so the default values are defined in one place
     * only.
     */
    public AudioParameters(){
        this(DEFAULT_ENCODE, DEFAULT_CHANNELS, DEFAULT_BIT_DEPTH, DEFAULT_SAMPLE_RATE);
    }

    /**
     * Stores the values as given; zero or negative numbers and a null format are accepted without
     * complaint.
     */
    public AudioParameters(String encodeFormat, int channels, int bitDepth, int sampleRate) {
        this.encodeFormat = encodeFormat;
        this.channels = channels;
        this.bitDepth = bitDepth;
        this.sampleRate = sampleRate;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getChannels() {
        return channels;
    }

    public String getEncodeFormat() {
        return encodeFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getSoundDistance() {
        return soundDistance;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setEncodeFormat(String encodeFormat) {
        this.encodeFormat = encodeFormat;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }

    @Override
    public String toString() {
        return "AudioParameters{"
            + "encodeFormat='" + encodeFormat + '\''
            + ", channels=" + channels
            + ", bitDepth=" + bitDepth
            + ", sampleRate=" + sampleRate
            + ", soundDistance=" + soundDistance
            + '}';
    }
}
