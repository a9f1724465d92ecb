/*
 * Shows streaming caption text and fades in the part appended since the last update.
 * setTextWithAnim takes the text currently shown as the baseline and passes it, with the new text,
 * to startAsrAnimatorInternal. That method keeps the text, clears it, or wraps the tail beyond the
 * old length in an AsrForegroundSpan. startSpanAlphaAnimation then animates that span's alpha, and
 * each frame invalidates the view. animateTextColor tweens the color of the whole text on its own.
 * Both animator fields hold the latest animation, so a later request can check whether it is still
 * running.
 */
package com.huawei.vassistant.caption.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.AsrForegroundSpan;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * Caption text view that fades in newly appended ASR text.
 */
public class AiCaptionLeftAutoTextLayout extends AppCompatTextView {
    /**
     * Latest span fade, replaced on each animated update.
     */
    public ObjectAnimator alphaAnimator;
    /**
     * Latest color tween; while it runs, further color requests are ignored.
     */
    public ValueAnimator colorAnimator;

    public AiCaptionLeftAutoTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Start index of the new text, taken only from the old length. For "hello" followed by "hello
     * world" it is 5. -1 means there is nothing to show and 0 means all of the text is new.
     * Contents are not compared, so the span covers whatever lies past the old length.
     */
    public final int getAnimStartIndex(String lastAsrContent, String currentAsrContent) {
        if (TextUtils.isEmpty(currentAsrContent)) {
            return -1;
        } else if (TextUtils.isEmpty(lastAsrContent)) {
            return 0;
        } else {
            return lastAsrContent.length();
        }
    }

    /**
     * Applies each interpolated ARGB value and skips any value that is not an Integer.
     */
    public final void onColorAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        if (value instanceof Integer) {
            setTextColor((Integer) value);
        }
    }

    /**
     * Each frame invalidates the view so the text is redrawn with the span's current alpha.
     */
    public final void onAlphaAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    public void animateTextColor(int color, int newColor) {
        // A request that arrives while a tween runs is dropped, not queued, so the color ends at
        // the earlier target.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            return;
        }
        VaLog.log("AiCaptionLeftAutoTextLayout", "setColorWithAnim in do");
        colorAnimator = ValueAnimator.ofArgb(color, newColor);
        colorAnimator.setDuration(300L);
        colorAnimator.setInterpolator(AnimatorConstants.PATH_INTERPOLATOR);
        colorAnimator.setRepeatCount(0);
        colorAnimator.addUpdateListener(animation -> onColorAnimationUpdate(animation));
        colorAnimator.start();
    }

    /**
     * Empty or null input clears the text at once. Otherwise the shown text, with its spans
     * dropped by toString, is the baseline for finding new characters.
     */
    public void setTextWithAnim(String text) {
        if (TextUtils.isEmpty(text)) {
            setText("");
        } else {
            String asrContent = getText().toString();
            startAsrAnimatorInternal(asrContent, text);
        }
    }

    public final void startAsrAnimatorInternal(String lastAsrContent, String currentAsrContent) {
        // Identical text needs no redraw or animation.
        if (TextUtils.equals(lastAsrContent, currentAsrContent)) {
            VaLog.d("AiCaptionLeftAutoTextLayout", "startAsrAnimatorInternal same");
            return;
        }
        // Non-empty text that is not longer than what is shown leaves the previous text in place,
        // without animation.
        if (!TextUtils.isEmpty(lastAsrContent)
            && !TextUtils.isEmpty(currentAsrContent)
            && currentAsrContent.length() <= lastAsrContent.length()) {
            setText(lastAsrContent);
            VaLog.log("AiCaptionLeftAutoTextLayout", "currentAsrContent.length() < lastAsrContent.length() set direct");
            return;
        }
        int animStartIndex = getAnimStartIndex(lastAsrContent, currentAsrContent);
        if (animStartIndex == -1) {
            setText("");
            return;
        }
        // Example: old "hello" and new "hello world" give a span over 5..11 and 6 new characters,
        // so the fade lasts 800 ms.
        int length = currentAsrContent.length();
        SpannableString spannableString = new SpannableString(currentAsrContent);
        AsrForegroundSpan span = new AsrForegroundSpan();
        spannableString.setSpan(span, animStartIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        startSpanAlphaAnimation(span, length - animStartIndex);
    }

    public final void startSpanAlphaAnimation(AsrForegroundSpan span, int newCharCnt) {
        // The earlier fade is cancelled first; its span left the text when setText replaced it
        // just before this call.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // ObjectAnimator drives the span's alpha property through its setter from 76 to 255, about
        // 30% to full opacity.
        alphaAnimator = ObjectAnimator.ofInt(span, "alpha", 76, 255);
        alphaAnimator.addUpdateListener(animation -> onAlphaAnimationUpdate(animation));
        // Two or fewer new characters fade in 300 ms; longer appends fade in 800 ms.
        int animDuration = newCharCnt <= 2 ? 300 : 800;
        alphaAnimator.setDuration(animDuration);
        alphaAnimator.setInterpolator(AnimatorConstants.PATH_INTERPOLATOR);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.start();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
