package com.huawei.vassistant.xiaoyiapp.listener;

/**
 * Callback that receives a color alpha value from an animation.
 */
public interface OnAnimatorListener {
    /**
     * 动画结束回调
     * @param colorAlpha 透明值
     */
    void onAnimatorValue(int colorAlpha);
}
