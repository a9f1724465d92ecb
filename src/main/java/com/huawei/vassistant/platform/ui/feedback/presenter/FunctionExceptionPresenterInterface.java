package com.huawei.vassistant.platform.ui.feedback.presenter;

import com.huawei.vassistant.BasePresenter;

/**
 * 功能异常界面
 *
 */
public interface FunctionExceptionPresenterInterface extends BasePresenter {
    /**
     * 销毁时调用
     *
     */
    void destroy();

    /**
     * 首次进入时获取历史
     *
     * @param isPullDownRefresh 是否是下拉刷新
     */
    void getHistoryFunctionContent(boolean isPullDownRefresh);

    /**
     * 是否正在向服务器请求数据
     *
     * @return true; 正在请求
     */
    boolean isGettingServerDate();

    /**
     * 发送异常消息
     */
    void sendFeedbackToServer();
}
