package com.huawei.vassistant.platform.ui.gestureimageview.animation;

/**
 * Represents an animation.
 *
 */
public interface TranslateAnimation {
    /**
     * 开始动画
     *
     * @param gestureState 手势状态信息
     */
    void startAnimation(GestureState gestureState);

    /**
     * 停止动画
     */
    void stopAnimation();
}
