package com.huawei.vassistant.commonservice.api.reader.listener;

/**
 * 小语种播放自定义播放回调
 *
 */
public interface AudioTrackPlayListener {
    /**
     * 音频播放结束
     */
    void onTotalFinish();

    /**
     * 音频片段播放完成
     *
     * @param partial partial
     */
    void onPartialFinish(int partial);

}
