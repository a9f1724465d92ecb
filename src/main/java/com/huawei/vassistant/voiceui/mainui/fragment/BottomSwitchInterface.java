package com.huawei.vassistant.voiceui.mainui.fragment;

/**
 * 全屏页面底部在语音输入和文字输入之间切换
 */
public interface BottomSwitchInterface {
    /**
     * 切换到文字输入底部
     *
     * @param content 输入框初始内容
     * @param interactionId 当前交互id
     */
    void switch2InputBottom(String content, short interactionId);

    /**
     * 切换到麦克风底部
     */
    void switch2MicBottom();
}
