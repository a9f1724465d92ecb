package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.adapter;

import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;

/**
 * 工具调用接口
 *
 */
public interface ToolWidgetCallBack {
    /**
     * 点击响应
     *
     * @param widget 具体响应工具调用
     */
    void onWidgetClick(ToolWidget widget);
}
