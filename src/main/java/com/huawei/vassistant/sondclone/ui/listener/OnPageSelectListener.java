package com.huawei.vassistant.sondclone.ui.listener;

/**
 * 页面被选中时的回调函数
 *
 */
public interface OnPageSelectListener {
    /**
     * Page选中事件
     *
     * @param i 页面的索引
     */
    void select(int i);
}
