package com.huawei.vassistant.simultaneous.ui.history;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 列表中item点击的监听接口
 *
 */
public interface ItemStateListener {
    /**
     * Item点击事件
     *
     * @param view view
     * @param position position
     */
    void onItemClick(View view, int position);

    /**
     * 长按事件
     *
     * @param view view
     * @param position position
     */
    void onItemLongClick(View view, int position);

    /**
     * 选中状态改变
     *
     * @param position position
     */
    void onItemCheckedStateChanged(int position);

    /**
     * 删除按钮点击事件
     *
     * @param position position
     */
    void onDeleteClick(int position);

    /**
     * 划开Panel监听
     *
     * @param layout 滑动菜单
     */
    void onPanelOpened(@NonNull SlideLayout layout);

    /**
     * 收回Panel监听
     *
     * @param layout 滑动菜单
     */
    void onPanelClosed(@NonNull SlideLayout layout);

    /**
     * 数据为空回调
     */
    void onEmptyData();
}
