/*
 * Adds three things to the voice request base: an audio format, a flag for returning audio, and a
 * message id taken at construction.
 */
package com.huawei.sdkhiai.translate.cloud.common;

import com.huawei.sdkhiai.translate.cloud.AudioFormat;
import com.huawei.sdkhiai.translate.cloud.request.VoiceRequestBase;

public class VoiceRequestParam extends VoiceRequestBase {
    /**
     * Stays null until setAudioFormat is called, so readers must handle a missing format.
     */
    private AudioFormat audioFormat = null;
    /**
     * Defaults to false and changes only through setIsNeedAudio.
     */
    private boolean isNeedAudio = false;
    private String messageId;

    public VoiceRequestParam(String packageName, String srcLanguage, String dstLanguage, String messageId) {
        super(packageName, srcLanguage, dstLanguage);
        this.messageId = messageId;
    }

    public AudioFormat getAudioFormat() {
        return this.audioFormat;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public boolean isNeedAudio() {
        return this.isNeedAudio;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setIsNeedAudio(boolean needAudio) {
        this.isNeedAudio = needAudio;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
