package com.huawei.vassistant.callassistant.ui.mvp;

import com.huawei.vassistant.base.messagebus.VaMessage;

import java.util.List;

/**
 * CallAssistantView
 *
 */
public interface CallAssistantView {
    /**
     * onStopItemAnimator
     */
    void onStopItemAnimator();

    /**
     * 通话中状态
     */
    void callActive();

    /**
     * 通话结束状态
     */
    void callEnd();

    /**
     * 通话暂停状态
     *
     * @param isPauseByUser 是否用户点击暂停按钮
     */
    void callPause(boolean isPauseByUser);

    /**
     * 进入自动接听模式
     */
    void enterAutoAnswerMode();

    /**
     * 更新麦克风静音状态
     */
    void onMuteStatusChange();

    /**
     * 显示asr结果
     *
     * @param message VaMessage
     */
    void showAsrResult(VaMessage message);

    /**
     * 更新chips内容
     *
     * @param quesList chips内容
     */
    void refreshChips(List<String> quesList);

    /**
     * 移除等待界面
     */
    void removeWaitingChips();
}
