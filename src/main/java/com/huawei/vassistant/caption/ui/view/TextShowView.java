/*
 * Contract for the caption text view that CaptionPresenter drives. After init binds a callback and
 * the presenter, the view receives recognition results, recording start, stop and timeout, network
 * changes, errors, toasts and position or layout updates. Through Callback it reports that it was
 * closed or has finished setting up.
 */
package com.huawei.vassistant.caption.ui.view;

import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.caption.ui.window.CaptionPresenter;

public interface TextShowView {

    /**
     * 回调
     */
    interface Callback {

        /**
         * 关闭
         */
        void onClose();

        /**
         * 视图初始化完成
         */
        void onInitViewDone();
    }

    /**
     * Binds the view to its presenter and to the callback it uses to report close and init-done.
     */
    void init(TextShowView.Callback callback, CaptionPresenter presenter);

    /**
     * 移除
     */
    void remove();

    /**
     * 重新布局
     */
    void reLayoutView();

    /**
     * 显示用户输入消息
     */
    void displayUserInputMsg(String text);

    /**
     * 更新view
     */
    void updateUiDisplay();

    /**
     * 去除超时信息
     */
    void removeTimeOutItem();

    /**
     * 去除错误信息
     */
    void removeErrorMessage();

    /**
     * 网络状态变化
     */
    void networkStatusChanged(boolean networkAvailable);

    /**
     * 开始录音
     */
    void startAcquisition();

    /**
     * 停止录音
     */
    void stopAcquisition();

    /**
     * 显示文本
     */
    void displayCaption(CaptionAsrResultBean captionAsrResultBean, boolean isFinal);


    /**
     * 录音超时
     */
    void acquisitionTimeout();

    /**
     * 显示错误
     */
    void onError(String error);

    /**
     * toast
     */
    void showToast(String content);

    /**
     * 隐藏键盘
     */
    void hideSoftInput();

    /**
     * 更新view位置
     */
    void updateViewPosition(float rawYDelta, float rawXDelta);

    /**
     * 获取adapter
     */
    ShowTextAdapter getAdapter();

}
