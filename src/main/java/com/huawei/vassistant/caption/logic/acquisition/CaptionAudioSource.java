package com.huawei.vassistant.caption.logic.acquisition;

/**
 * 字幕音频源，序号存于"audio_source_idx"，勿调换顺序
 */
public enum CaptionAudioSource {
    REMOTE_SUBMIX_EMUI,
    MIC,
    CALL,
    VO_IP;

    /**
     * 送给云侧识别的声源距离：媒体内录为远场，麦克风与通话为近场
     *
     * @return soundDistance
     */
    public String getSoundDistance() {
        return this == REMOTE_SUBMIX_EMUI ? "far_field" : "near_field";
    }
}
