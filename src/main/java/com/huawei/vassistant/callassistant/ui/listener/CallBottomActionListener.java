package com.huawei.vassistant.callassistant.ui.listener;

/**
 * 底部操作栏UI的操作处理类
 *
 */
public interface CallBottomActionListener {
    /**
     * 输入文本发送回调
     *
     * @param text 发送文本
     */
    void onSendText(String text);

    /**
     * 新增按钮点击回调
     */
    void onClickAddNewButton();
}
