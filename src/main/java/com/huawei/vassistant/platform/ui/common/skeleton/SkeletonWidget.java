package com.huawei.vassistant.platform.ui.common.skeleton;

/**
 * 骨架屏控件
 */
public interface SkeletonWidget {
    /**
     * 显示骨架屏
     */
    void showSkeleton();

    /**
     * 隐藏骨架屏，显示内容
     */
    void hideSkeleton();
}
