package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.ValueAnimator;

/**
 * ValueAnimtor 可绑定位置的扩展类
 */
public class ValueAnimatorExtension extends ValueAnimator {
    public int position;

    /**
     * 创建Float Animator
     *
     * @param f1 Float1
     * @param f2 Float2
     * @return ValueAnimatorExtension
     */
    public static ValueAnimatorExtension createFloatAnimator(float f1, float f2) {
        ValueAnimatorExtension animator = new ValueAnimatorExtension();
        animator.setFloatValues(f1, f2);
        return animator;
    }

    /**
     * 获取绑定位置
     *
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置绑定位置
     *
     * @param position 绑定的位置
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
