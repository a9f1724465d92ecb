package com.huawei.vassistant.voiceui.setting.oneshot.listener;

/**
 * 录音选择监听
 */
public interface OnSoundEditListener extends OnSoundActionListener {

    /**
     * 修改
     *
     * @param position 录音位置
     */
    void onItemEdit(int position);
}
