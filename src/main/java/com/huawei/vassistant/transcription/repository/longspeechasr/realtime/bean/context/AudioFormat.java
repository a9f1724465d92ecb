/*
 * Gson bean describing the audio stream as strings. Its defaults are sample rate 16000, one
 * channel, bit rate 16, pcm format, package cycle 40, asr type long and sound distance far_field.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;

/**
 * Audio format
 *
 */
public class AudioFormat {
    @SerializedName("sampleRate")
    private String sampleRate = "16000";

    @SerializedName("channel")
    private String channel = "1";

    @SerializedName("bitRate")
    private String bitRate = "16";

    @SerializedName("format")
    private String format = "pcm";

    /**
     * This field has no default and stays null until setCompress runs; buildContexts sets it to
     * opus.
     */
    @SerializedName("compress")
    private String compress;

    @SerializedName("packageCycle")
    private String packageCycle = "40";

    @SerializedName("asrType")
    private String asrType = "long";

    @SerializedName("soundDistance")
    private String soundDistance = "far_field";

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }
}
