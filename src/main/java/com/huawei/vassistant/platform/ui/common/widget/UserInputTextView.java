/*
 * A TextView that animates its current text by colouring a growing prefix with the highlight
 * colour, then restores the plain text. startAnimator captures the text and runs a linear
 * ValueAnimator whose duration grows with text length. Each frame, updateText turns the animated
 * fraction into a prefix length. The inner listener forwards start, end and cancel to an optional
 * UserInputAnimatorListener. The canShowAnim flag, checked at start, on every frame and at end or
 * cancel, lets callers suppress all text changes.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * UserInputTextView
 */
public class UserInputTextView extends TextView {
    /**
     * Rebuilt on each startAnimator call from the current highlight colour, and applied to the
     * prefix on every frame.
     */
    public ForegroundColorSpan highlightSpan;

    public ValueAnimator animator;

    public UserInputAnimatorListener animatorListener;
    /**
     * When false, startAnimator does nothing, frames stop updating the text, and the plain text is
     * not restored at end or cancel.
     */
    public boolean canShowAnim = true;

    /** 
     * UserInputTextView
     * @param context Context
     * @param attrs AttributeSet
     */
    public UserInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorListener(UserInputAnimatorListener animatorListener) {
        VaLog.log("UserInputTextView", "addAnimatorListener");
        this.animatorListener = animatorListener;
    }

    /**
     * Allows 200 ms per counted character, and each position flagged by isEmojiAt takes 2 off the
     * count. Example: 4 characters with no flagged position give 800 ms. Empty or null text gives
     * 0.
     */
    public final int calculateDuration(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return 0;
        }
        int inputLength = inputString.length();
        for (int i = 0 ; i < inputString.length(); i++) {
            if (isEmojiAt(inputString, i)) {
                inputLength -= 2;
            }
        }
        return inputLength * 200;
    }

    /**
     * 停止动画
     */
    public void cancelAnimator() {
        VaLog.log("UserInputTextView", "cancelAnimator {}", isAnimatorRunning());
        // Cancelling runs the inner listener's cancel path, which restores the plain text unless
        // canShowAnim is false.
        if (isAnimatorRunning()) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * 当前动画是否还在运行
     * @return true 运行 ; false 未运行
     */
    public boolean isAnimatorRunning() {
        if (animator == null) {
            VaLog.log("UserInputTextView", "isAnimatorRunning null ");
            return false;
        }
        boolean result = animator.isRunning();
        // A started animator that is not yet running still counts as running, so startAnimator
        // will not replace it.
        if (!result && !animator.isStarted()) {
            VaLog.log("UserInputTextView", "isAnimatorRunning 3 ");
            return false;
        } else {
            VaLog.log("UserInputTextView", "isAnimatorRunning isRunning ");
            return true;
        }
    }

    public boolean isCanShowAnim() {
        return canShowAnim;
    }

    /**
     * Tests the character before index i. That is why i of 0 returns false, and i may equal the
     * length.
     */
    public final boolean isEmojiAt(String sequence, int i) {
        if (TextUtils.isEmpty(sequence) || i == 0 || i > sequence.length()) {
            return false;
        }
        char tempCharTarget = sequence.charAt(i - 1);
        String tempStr = Integer.toHexString(tempCharTarget);
        if (tempStr.startsWith("d83")) {
            return true;
        }
        return false;
    }

    public final void updateText(String originalText, ValueAnimator value) {
        SpannableString spannable;
        // Example: fraction 0.5 over a 7-character text gives round(3.5) = 4, so the first 4
        // characters are highlighted.
        int animatedPosition = Math.round(value.getAnimatedFraction() * originalText.length());
        spannable = new SpannableString(originalText);
        // emoji的字节码占位为2
        if (isEmojiAt(originalText, animatedPosition)) {
            // The existing comment notes an emoji takes two chars. Stepping one further keeps the
            // highlight from ending between them.
            animatedPosition++;
        }
        // The extra step can reach past the end, and that frame is then skipped.
        if (animatedPosition > originalText.length()) {
            return;
        }
        if (!isCanShowAnim()) {
            VaLog.log("UserInputTextView", "addUpdateListener isCanShowAnim false");
            return;
        }
        spannable.setSpan(highlightSpan, 0, animatedPosition, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spannable);
    }

    /**
     * 启动动画
     */
    public void startAnimator() {
        VaLog.log("UserInputTextView", "startAnimator ");
        if (isAnimatorRunning()) {
            VaLog.log("UserInputTextView", "startAnimator return ");
            return;
        }
        // 获取当前文本
        String originalText = getText().toString();
        if (TextUtils.isEmpty(originalText)) {
            return;
        }
        if (!isCanShowAnim()) {
            VaLog.log("UserInputTextView", "startAnimator isCanShowAnim false");
            return;
        }
        // 更新颜色
        highlightSpan = new ForegroundColorSpan(getHighlightColor());
        // 启动一个属性动画
        animator = ValueAnimator.ofInt(0, originalText.length());
        animator.setDuration(calculateDuration(originalText));
        // 数字变化是线性的
        animator.setInterpolator(new LinearInterpolator());
        // The lambda captures this text, so frames keep colouring the original string even if
        // setText is called elsewhere.
        animator.addUpdateListener(value -> updateText(originalText, value));
        animator.addListener(new TextViewAnimatorListener(originalText));
        animator.start();
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * Ends the animation by setting the captured text back without a span, which removes the
     * highlight.
     */
    public class TextViewAnimatorListener extends AnimatorListenerAdapter {
        public String text;
        public TextViewAnimatorListener(String text) {
            this.text = text;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            VaLog.log("UserInputTextView", "onAnimationCancel ");
            if (animatorListener != null) {
                // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so the
                // outside listener hears about both.
                animatorListener.onAnimationCancel(UserInputTextView.this);
            }
            if (!isCanShowAnim()) {
                VaLog.log("UserInputTextView", "onAnimationCancel isCanShowAnim false");
                return;
            }
            UserInputTextView.this.setText(text);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            VaLog.log("UserInputTextView", "onAnimationEnd ");
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(UserInputTextView.this);
            }
            if (!isCanShowAnim()) {
                VaLog.log("UserInputTextView", "onAnimationEnd isCanShowAnim false");
                return;
            }
            UserInputTextView.this.setText(text);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            VaLog.log("UserInputTextView", "onAnimationStart ");
            if (animatorListener != null) {
                animatorListener.onAnimationStart(UserInputTextView.this);
            }
        }
    }

    /**
     * 用户输入的TextView动画监听器
     */
    public interface UserInputAnimatorListener {
        /**
         * onAnimationStart
         * @param view UserInputTextView
         */
        default void onAnimationStart(UserInputTextView view) {
            VaLog.log("UserInputTextView", "onAnimationStart");
        }

        /**
         * onAnimationEnd
         * @param view UserInputTextView
         */
        void onAnimationEnd(UserInputTextView view);

        /**
         * onAnimationCancel
         * @param view UserInputTextView
         */
        void onAnimationCancel(UserInputTextView view);
    }

}
