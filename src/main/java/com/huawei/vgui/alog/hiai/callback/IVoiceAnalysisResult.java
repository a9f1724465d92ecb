package com.huawei.vgui.alog.hiai.callback;

/**
 * 语音匹配结果处理
 *
 */
public interface IVoiceAnalysisResult {
    /**
     * 语音匹配结果
     *
     * @param shouldClick 是否可点击
     */
    void onMatchResult(boolean shouldClick);

    /**
     * 是否可点击
     *
     * @param shouldClick 是否可以点击
     */
    void onClickResult(boolean shouldClick);
}
