package com.huawei.vassistant.transcription.ui;

import java.util.List;

/**
 * 发言人点击状态改变需要进行业务处理的方法
 *
 */
public interface SpeakerSelectionChangeListener {
    /**
     * 弹出窗点击状态改变监听
     *
     * @param speakerInfo 发言人信息
     */
    void onSelectionChange(List<DropdownSpeakerInfo> speakerInfo);
}
