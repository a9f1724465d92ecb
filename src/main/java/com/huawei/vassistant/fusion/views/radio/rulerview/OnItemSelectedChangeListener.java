package com.huawei.vassistant.fusion.views.radio.rulerview;

/**
 * 刻度尺拖拽，item闲置时，回调监听
 *
 */
public interface OnItemSelectedChangeListener {
    /**
     * item 被选择时，回调监听
     *
     * @param menu item菜单
     */
    void onItemSelected(RulerMenu menu);
}
