/*
 * Holds one caption configuration: source language, audio source, an int translation switch and an
 * English-Chinese mix flag. Values are set only by the constructors and read back through getters.
 * equals compares all four fields, while hashCode uses only the language and the audio source;
 * this still agrees with equals, because equal objects always share those two fields.
 */
package com.huawei.vassistant.caption.logic;

import android.text.TextUtils;

import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;

import java.util.Objects;

public class CaptionParams {
    private String srcLang;

    private int translateChineseSwitchOff;

    private CaptionAudioSource captionAudioSource;

    private boolean isEnglishChineseMix;

    /**
     * The mix flag defaults to false.
     */
    public CaptionParams(String srcLang, CaptionAudioSource captionAudioSource, int translateChineseSwitchOff) {
        this(false, srcLang, captionAudioSource, translateChineseSwitchOff);
    }

    public CaptionParams(boolean isEnglishChineseMix, String srcLang, CaptionAudioSource captionAudioSource,
                         int translateChineseSwitchOff) {
        this.isEnglishChineseMix = isEnglishChineseMix;
        this.srcLang = srcLang;
        this.captionAudioSource = captionAudioSource;
        this.translateChineseSwitchOff = translateChineseSwitchOff;
    }

    /**
     * Defaults: language "zh_CN", source REMOTE_SUBMIX_EMUI, switch 0.
     */
    public CaptionParams(boolean isEnglishChineseMix) {
        this(isEnglishChineseMix, "zh_CN",
            CaptionAudioSource.REMOTE_SUBMIX_EMUI, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CaptionParams)) {
            return false;
        }
        CaptionParams captionParams = (CaptionParams) o;
        // TextUtils.equals treats two null languages as equal; enum sources are compared by
        // identity.
        return TextUtils.equals(srcLang, captionParams.srcLang)
            && captionAudioSource == captionParams.captionAudioSource
            && translateChineseSwitchOff == captionParams.translateChineseSwitchOff
            && isEnglishChineseMix == captionParams.isEnglishChineseMix;
    }

    /**
     * CaptionLogic.initInternal checks this value to reject CALL and VO_IP sources while the
     * calling-mode flag is off.
     */
    public CaptionAudioSource getCaptionAudioSource() {
        return captionAudioSource;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public int getTranslateChineseSwitchOff() {
        return translateChineseSwitchOff;
    }

    @Override
    public int hashCode() {
        // Objects that differ only in the switch or the mix flag share a hash code, but equals
        // still tells them apart.
        return Objects.hash(srcLang, captionAudioSource);
    }

    public boolean isEnglishChineseMix() {
        return isEnglishChineseMix;
    }

    @Override
    public String toString() {
        return "CaptionParams{" +
            "srcLang='" + srcLang + '\'' +
            ", translateChineseSwitchOff=" + translateChineseSwitchOff +
            ", captionAudioSource=" + captionAudioSource +
            ", isEnglishChineseMix=" + isEnglishChineseMix +
            '}';
    }
}
