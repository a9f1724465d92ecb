/*
 * Animates a highlight color sweeping left to right over the view's current text, then puts the
 * plain text back and reports start, end and cancel to a registered listener. startAnimator takes
 * a snapshot of the text and sets the duration with calculateDuration. On each frame it re-applies
 * one shared ForegroundColorSpan from index 0 to the animated position, and uses isEmojiAt so the
 * span does not end between the two halves of a surrogate pair. TextViewAnimatorListener keeps the
 * same snapshot and restores it when the animation ends or is cancelled. Set the listener before
 * startAnimator so the start callback is not missed.
 */
package com.huawei.vassistant.caption.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

public class UserInputTextView extends TextView {
    private static final String TAG = "UserInputTextView";

    private static final int ANIMATOR_DURATION = 200;

    private static final int DEFAULT_TEXT_INITIAL_INDEX = 0;

    /**
     * A new span is made for each run and re-attached to a fresh SpannableString on every frame.
     * Its color is the view's highlight color at the moment the run starts.
     */
    public ForegroundColorSpan colorSpan;

    public UserInputAnimatorListener animatorListener;

    /**
     * Null until the first startAnimator call with non-empty text. isAnimatorRunning and
     * cancelAnimator read it.
     */
    public ValueAnimator animator;

    public UserInputTextView(Context context) {
        super(context);
    }

    public UserInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInputTextView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
    }

    public boolean isAnimatorRunning() {
        if (animator == null) {
            VaLog.debug(TAG, "isAnimatorRunning null ");
            return false;
        }
        // A started but delayed animator also counts as running, because isStarted is already true
        // before isRunning becomes true.
        if (!animator.isRunning() && !animator.isStarted()) {
            VaLog.debug(TAG, "isAnimatorRunning 3 ");
            return false;
        }
        VaLog.debug(TAG, "isAnimatorRunning isRunning ");
        return true;
    }

    public void setAnimatorListener(UserInputAnimatorListener listener) {
        VaLog.debug(TAG, "addAnimatorListener");
        this.animatorListener = listener;
    }

    public void startAnimator() {
        VaLog.debug(TAG, "startAnimator ");
        // Stops a second run from overlapping the first. The call is ignored rather than
        // restarting the animation.
        if (isAnimatorRunning()) {
            VaLog.debug(TAG, "startAnimator return ");
            return;
        }

        String text = getText().toString();
        // Empty text creates no animator, so no start or end callbacks fire.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        colorSpan = new ForegroundColorSpan(getHighlightColor());
        // The range runs from 0 to text.length(), but the update listener uses the animated
        // fraction rather than the animated int value.
        animator = ValueAnimator.ofInt(DEFAULT_TEXT_INITIAL_INDEX, text.length());
        animator.setDuration(calculateDuration(text));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Example: "a😀" has length 3 because the emoji is two chars. At fraction 0.5 the end
            // rounds to 2. The char before it is the high surrogate, so the end moves to 3 and the
            // span covers the whole emoji.
            int textlength = Math.round(fraction * text.length());
            SpannableString spannableString = new SpannableString(text);
            if (isEmojiAt(text, textlength)) {
                textlength = textlength + 1;
            }
            // Skips a frame only when the emoji step pushed the end past the string, which happens
            // only when the last char itself matches isEmojiAt.
            if (textlength > text.length()) {
                return;
            }
            spannableString.setSpan(colorSpan, 0, textlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            setText(spannableString);
        });
        // Gets the same snapshot so that end and cancel restore the text without spans.
        animator.addListener(new TextViewAnimatorListener(text));
        animator.start();

    }

    /**
     * 取消动画
     */
    public void cancelAnimator() {
        VaLog.debug(TAG, "cancelAnimator {}", isAnimatorRunning());
        // ValueAnimator.cancel also calls onAnimationEnd after onAnimationCancel, so the
        // UserInputAnimatorListener receives both callbacks.
        if (isAnimatorRunning() && animator != null) {
            animator.cancel();
        }
    }

    /**
     * Allows 200 ms per char, minus two chars' worth for each high surrogate found before the last
     * position. Example: "hi" gives 2 × 200 = 400 ms. For "a😀" (length 3), the surrogate at index
     * 1 is found when i is 2, so the result is (3 − 2) × 200 = 200 ms.
     */
    public final int calculateDuration(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int duration = text.length();
        for (int i = 0; i < text.length(); i++) {
            if (isEmojiAt(text, i)) {
                duration = duration - 2;
            }
        }
        return duration * ANIMATOR_DURATION;
    }

    /**
     * Checks the char just before index, so index 0 is always false and an index equal to the
     * length tests the last char. It matches chars whose lowercase hex form starts with "d83",
     * which covers the high surrogates 0xD830–0xD83F that begin many emoji.
     */
    public final boolean isEmojiAt(String text, int index) {
        if (TextUtils.isEmpty(text) || index == 0 || index > text.length()) {
            return false;
        }
        String firsByte = Integer.toHexString(text.charAt(index - 1));
        return firsByte.startsWith("d83");
    }

    /**
     * 监听动画的开始,结束,取消
     */
    public interface UserInputAnimatorListener {
        void onAnimationCancel(UserInputTextView textView);

        void onAnimationEnd(UserInputTextView textView);

        void onAnimationStart(UserInputTextView textView);
    }

    /**
     * Holds the text as it was when the run began, so the restore drops any spans applied by the
     * update frames.
     */
    private class TextViewAnimatorListener extends AnimatorListenerAdapter {
        public String text;

        private TextViewAnimatorListener(String text) {
            this.text = text;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            VaLog.debug(UserInputTextView.TAG, "onAnimationCancel ");
            // Replaces the last spanned frame with plain text so no highlight remains after a
            // cancel.
            UserInputTextView.this.setText(text);
            if (animatorListener != null) {
                animatorListener.onAnimationCancel(UserInputTextView.this);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            VaLog.debug(UserInputTextView.TAG, "onAnimationEnd ");
            UserInputTextView.this.setText(text);
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(UserInputTextView.this);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            VaLog.debug(UserInputTextView.TAG, "onAnimationStart ");
            if (animatorListener != null) {
                animatorListener.onAnimationStart(UserInputTextView.this);
            }
        }
    }


}
