package com.huawei.vassistant.caption.logic.acquisition;

/**
 * 字幕音频源，序号存于"audio_source_idx"，勿调换顺序
 */
public enum CaptionAudioSource {
    REMOTE_SUBMIX_EMUI,
    MIC,
    CALL,
    VO_IP
}
