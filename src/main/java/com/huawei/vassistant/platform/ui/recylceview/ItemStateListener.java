package com.huawei.vassistant.platform.ui.recylceview;

import android.view.View;

import androidx.annotation.NonNull;

import huawei.android.widget.SwipeLayout;

/**
 * listen to the item or item inner view structure state.
 */
public interface ItemStateListener {
    /**
     * 当item列表为空时，调用此方法
     */
    void onEmptyData();

    /**
     * 点击item方法
     * @param view view
     * @param position position
     */
    void onItemClick(View view, int position);

    /**
     * 长按item方法
     * @param view view
     * @param position position
     */
    void onItemLongClick(View view, int position);

    /**
     * 侧滑删除点击事件
     * @param position position
     */
    void onDeleteClick(int position);

    /**
     * item选中状态改变触发的事件
     * @param position position
     */
    void onItemCheckedStateChanged(int position);

    /**
     * 侧滑菜单展开方法
     * @param swipeLayout swipeLayout
     */
    void onPanelOpened(@NonNull SwipeLayout swipeLayout);

    /**
     * 侧滑菜单关闭方法
     * @param swipeLayout swipeLayout
     */
    void onPanelClosed(@NonNull SwipeLayout swipeLayout);
}
