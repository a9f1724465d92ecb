/*
 * Payload holding two timing strings, serialized as vadendtimems and vadfonttimems. It reports the
 * name ASRSettingsParameter in the System namespace, which toBaseInfos copies into the header that
 * wraps it.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * Asr setting context
 *
 */
public class AsrSettingContext implements Payload {
    @SerializedName("vadendtimems")
    private String vadEndTimeMs;

    @SerializedName("vadfonttimems")
    private String vadFontTimeMs;

    /**
     * The value is stored as given, without parsing or range checks; buildContexts passes "10000"
     * here and "800" for the other field.
     */
    public void setVadEndTimeMs(String vadEndTimeMs) {
        this.vadEndTimeMs = vadEndTimeMs;
    }

    public void setVadFontTimeMs(String vadFontTimeMs) {
        this.vadFontTimeMs = vadFontTimeMs;
    }

    @Override
    public String getName() {
        return "ASRSettingsParameter";
    }

    @Override
    public String getNameSpace() {
        return "System";
    }
}
