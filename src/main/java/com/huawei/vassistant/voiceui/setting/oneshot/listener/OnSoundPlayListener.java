package com.huawei.vassistant.voiceui.setting.oneshot.listener;

/**
 * 播放录音监听窗
 *
 */
public interface OnSoundPlayListener {

    /**
     * 录音状态改变
     *
     * @param isPlaying 是否在播放
     */
    void onSoundState(boolean isPlaying);
}
