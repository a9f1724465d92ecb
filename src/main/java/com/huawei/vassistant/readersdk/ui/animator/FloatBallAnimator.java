package com.huawei.vassistant.readersdk.ui.animator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.huawei.dynamicanimation.DynamicAnimation;

/**
 * 悬浮球动画: 贴边的弹性移动、收起/展开时的宽度变化和封面旋转
 */
public class FloatBallAnimator {
    private static final long RESIZE_DURATION = 250L;

    private static final long ROTATION_DURATION = 10000L;

    private final View ballView;

    private SpringAnimation springAnimation;

    private Animation resizeAnimation;

    private ObjectAnimator coverAnimator;

    public FloatBallAnimator(View ballView) {
        this.ballView = ballView;
    }

    /**
     * 弹性移动到x
     */
    public void animateX(float fromX, float toX, DynamicAnimation.OnAnimationEndListener endListener) {
        if (springAnimation != null) {
            springAnimation.cancel();
        }
        ballView.setX(fromX);
        springAnimation = new SpringAnimation(ballView, androidx.dynamicanimation.animation.DynamicAnimation.X, toX);
        springAnimation.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
            .setStiffness(SpringForce.STIFFNESS_LOW);
        springAnimation.addEndListener((animation, canceled, value, velocity) -> {
            if (endListener != null) {
                endListener.onAnimationEnd(null, canceled, value, velocity);
            }
        });
        springAnimation.start();
    }

    public boolean isRunning() {
        return (springAnimation != null && springAnimation.isRunning())
            || (resizeAnimation != null && resizeAnimation.hasStarted() && !resizeAnimation.hasEnded());
    }

    public void collapse(float collapseWidth, Animation.AnimationListener listener) {
        resize(collapseWidth, ballView.getX(), ballView.getX(), listener);
    }

    public void collapseAndMove(float collapseWidth, float fromX, float toX, Animation.AnimationListener listener) {
        resize(collapseWidth, fromX, toX, listener);
    }

    public void collapseInPlace(float fromX, float toX, float collapseWidth, Animation.AnimationListener listener) {
        resize(collapseWidth, fromX, toX, listener);
    }

    public void expand(float expandWidth, Animation.AnimationListener listener) {
        resize(expandWidth, ballView.getX(), ballView.getX(), listener);
    }

    public void expandInPlace(float fromX, float toX, float expandWidth, Animation.AnimationListener listener) {
        resize(expandWidth, fromX, toX, listener);
    }

    /**
     * 只移动，宽度随显示的按钮变化
     */
    public void expandWithMove(float fromX, float toX, Animation.AnimationListener listener) {
        resize(-1, fromX, toX, listener);
    }

    public void startCoverRotation(View cover) {
        if (cover == null || (coverAnimator != null && coverAnimator.isRunning())) {
            return;
        }
        coverAnimator = ObjectAnimator.ofFloat(cover, View.ROTATION, cover.getRotation(), cover.getRotation() + 360f);
        coverAnimator.setDuration(ROTATION_DURATION);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
        coverAnimator.start();
    }

    public void stopCoverRotation() {
        if (coverAnimator != null) {
            coverAnimator.cancel();
            coverAnimator = null;
        }
    }

    /**
     * 宽度从当前值变到toWidth(小于0时不变)，同时x从fromX移到toX；结束后宽度交还给内容
     */
    private void resize(float toWidth, float fromX, float toX, Animation.AnimationListener listener) {
        ViewGroup.LayoutParams params = ballView.getLayoutParams();
        int fromWidth = ballView.getWidth();
        resizeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ballView.setX(fromX + (toX - fromX) * interpolatedTime);
                if (toWidth >= 0 && params != null) {
                    params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
                    ballView.setLayoutParams(params);
                }
            }
        };
        resizeAnimation.setDuration(RESIZE_DURATION);
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ballView.setLayoutParams(params);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        ballView.startAnimation(resizeAnimation);
    }
}
