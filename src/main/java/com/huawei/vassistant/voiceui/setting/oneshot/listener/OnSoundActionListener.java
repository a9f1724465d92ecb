package com.huawei.vassistant.voiceui.setting.oneshot.listener;

/**
 * 录音监听窗
 *
 */
public interface OnSoundActionListener {

    /**
     * 创建录音
     *
     * @param url 语音地址
     * @param voiceText 生成的文字
     * @param isCalledByOper 是否从运营入口调用
     */
    void onSoundCreated(String url, String voiceText, boolean isCalledByOper);

    /**
     * 修改录音
     *
     * @param position 录音位置
     * @param oldText 修改前的文字
     * @param newText 修改后的文字
     */
    void onSoundUpdated(int position, String oldText, String newText);

    /**
     * 删除录音
     *
     * @param position 位置
     * @param text 删除的文字
     */
    void onSoundDeleted(int position, String text);
}
