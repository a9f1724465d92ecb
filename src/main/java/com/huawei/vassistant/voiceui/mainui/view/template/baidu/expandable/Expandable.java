package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

import androidx.annotation.Nullable;

/**
 * 可展开布局，作用是实现一个有展开收起功能的布局，在展开收起切换时能通过接口回调将此时的状态暴露给外部，使得外部可以通过此状态来实现各自的UI
 *
 */

public interface Expandable {
    /**
     * 默认展开收起动画时长
     */
    int DEFAULT_ANIM_DURATION = 300;

    /**
     * 是不是可展开的
     *
     * @return true可展开 false不能展开
     */
    boolean isExpandable();

    /**
     * 根据当前状态，切换为下一个状态。例如当前是展开状态，调用这个方法，会将其切换为收起状态
     */
    void switchState();

    /**
     * 设置将要切换的状态的监听器，可以设置为空，则没有监听器
     *
     * @param onExpandStateChangeListener 将要切换的状态
     */
    void setExpandStateChangeListener(@Nullable OnExpandStateChangeListener onExpandStateChangeListener);
}
