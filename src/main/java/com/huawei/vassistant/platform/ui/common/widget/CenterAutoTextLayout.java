/*
 * Shows recognized speech in a single inflated TextView anchored at this layout's horizontal
 * center and shifted by half the text width so the text appears centered. initAttributes inflates
 * the required textLayout and finds the TextView. onMeasure records centerX and the child's size,
 * and performLayout puts the TextView's left edge at centerX (gravity 3) or its right edge there
 * (gravity 4). New text arrives through setTextInternal or startAsrAnimatorInternal; the latter
 * fades in a span with an alpha animation. adjustHorizontalPosition then sets translationX either
 * at once or on the next pre-draw with a 100 ms animation, using currentTextWidth and
 * displayLineCount, which calculateLineCount refreshes.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.AsrForegroundSpan;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * 单行文字子句，居中滚动
 */
public class CenterAutoTextLayout extends BaseAutoTextLayout {
    /**
     * Half the width spec size from the last onMeasure; the x that performLayout anchors the
     * TextView to.
     */
    public int centerX;

    /**
     * Lines actually shown: the StaticLayout line count capped by the TextView's maxLines.
     * onMeasure multiplies and divides by it.
     */
    public int displayLineCount = 1;

    // 3：以中心为起点向右排布；4：镜像语言下以中心为终点向左排布
    public int gravity = 3;

    /**
     * Only grows: onMeasure keeps the larger of the old value and textViewHeight /
     * displayLineCount. For example, 120 / 2 gives 60, and a later 100 / 2 still leaves 60.
     */
    public int lineHeight;

    /**
     * Stays -1 until initAttributes copies the inflated TextView's current text color.
     */
    public int defaultTextColor = -1;

    /**
     * Created on the first animated shift with a 100 ms duration and reused after that; stays null
     * until then.
     */
    @Nullable
    public ViewPropertyAnimator translateAnimator;

    /**
     * Replaced on every startAlphaAnimation call; a running previous animator is cancelled first.
     */
    public ObjectAnimator alphaAnimator;

    /**
     * Paint width of currentText as set by calculateLineCount; it is 0 when the text is not a
     * plain String.
     */
    public float currentTextWidth;

    @Nullable
    public OnVisibilityChangeListener visibilityChangeListener;

    /**
     * One-shot listener: it unregisters itself on the first pre-draw, so it runs once per
     * adjustHorizontalPosition(true) call, after the new text has been laid out.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (textView == null) {
                return true;
            }
            textView.getViewTreeObserver().removeOnPreDrawListener(this);

            if (translateAnimator != null) {
                translateAnimator.cancel();
            }
            // For example, a measured text width of 900 in a 600 px view falls back to the
            // measured view width, so with gravity 3 the shift becomes -300.
            if (textView.getMaxLines() == 1 && currentTextWidth > textView.getWidth()) {
                // 单行文本超出控件宽度时，以测量宽度作为文本宽度
                currentTextWidth = textViewWidth;
            }

            // 平移半个文本宽度，使文本居中显示
            float textLayoutWidth = gravity == 3 ? -currentTextWidth : currentTextWidth;
            // For example, a text width of 400 with gravity 3 gives -200: the text starts at
            // centerX and moves left by half its width, so its middle sits on centerX.
            float translationX = textLayoutWidth / 2;
            // A zero width starts no animation; the earlier animation was already cancelled above.
            if (translationX != 0) {
                if (translateAnimator == null) {
                    translateAnimator = textView.animate()
                            .setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR).setDuration(100);
                }
                translateAnimator.translationX(translationX).start();
            }
            // Returning true lets the current frame draw.
            return true;
        }
    };

    public CenterAutoTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * For several lines, shifts by half the view width at once and drops any pending pre-draw
     * shift. For one line, removes the listener before adding it again, so repeated calls keep at
     * most one registration.
     */
    @Override
    public void adjustHorizontalPosition(boolean isNeedAnimate) {
        if (calculateLineCount() > 1) {
            cancelTranslateAnimation();
            textView.setTranslationX((gravity == 3 ? -textViewWidth : textViewWidth) / 2.0F);
            textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            return;
        }
        textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (isNeedAnimate) {
            textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else {
            cancelTranslateAnimation();
            textView.setTranslationX((gravity == 3 ? -currentTextWidth : currentTextWidth) / 2.0F);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateEllipsize();
    }

    /**
     * Under super font size, forces one line with an end ellipsis; otherwise only the ellipsis
     * type changes and maxLines is left as it is.
     */
    public final void updateEllipsize() {
        if (textView == null) {
            return;
        }
        if (SuperFontSizeUtil.isSuperFontSize()) {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            textView.setEllipsize(getEllipsizeType());
        }
    }

    /**
     * Margin params are needed because onMeasure calls measureChildWithMargins on the TextView.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Trims the start of the text, so its end stays visible. calculateLineCount uses the same
     * type, so its line count matches the TextView.
     */
    public TextUtils.TruncateAt getEllipsizeType() {
        return TextUtils.TruncateAt.START;
    }

    public final void cancelTranslateAnimation() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
    }

    /**
     * textLayout is mandatory. The TypedArray is recycled before the check, so it is released even
     * when the exception is thrown. The layout is inflated with attach set to true, so it becomes
     * this layout's child, and textView is looked up by R.id.asr_tv.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterAutoTextLayout);
        hintColor = typedArray.getColor(R.styleable.CenterAutoTextLayout_asrHintColor, Color.WHITE);
        fontFamily = typedArray.getString(R.styleable.CenterAutoTextLayout_android_fontFamily);
        if (TextUtils.isEmpty(fontFamily)) {
            fontFamily = context.getString(R.string.emui_text_font_family_medium);
        }
        hintFamily = typedArray.getString(R.styleable.CenterAutoTextLayout_asrHintFamily);
        if (TextUtils.isEmpty(hintFamily)) {
            hintFamily = context.getString(R.string.emui_text_font_family_regular);
        }
        isHintEnable = typedArray.getBoolean(R.styleable.CenterAutoTextLayout_asrHintEnable, false);
        int layout = typedArray.getResourceId(R.styleable.CenterAutoTextLayout_textLayout, 0);
        typedArray.recycle();
        if (layout == 0) {
            throw new IllegalArgumentException("textLayout is required");
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View inflater = layoutInflater.inflate(layout, this, true);
        textView = inflater.findViewById(R.id.asr_tv);
        // textView为空则其他属性都不用获取了
        if (textView != null) {
            defaultTextColor = textView.getCurrentTextColor();
        }
        updateEllipsize();
    }

    /**
     * 计算当前文本宽度和布局行数，并更新显示行数
     *
     * @return 返回文本布局的行数
     */
    public final int calculateLineCount() {
        // Needs textView and currentText to be non-null. The text is wrapped at textViewWidth with
        // the TextView's own paint, maxLines and ellipsis type. For example, 3 lines with maxLines
        // 2 make displayLineCount 2, and a negative maxLines makes it 0.
        currentTextWidth = measureTextWidth(currentText);
        StaticLayout layout = StaticLayout.Builder.obtain(currentText, 0, currentText.length(), textView.getPaint(),
                textViewWidth).setMaxLines(textView.getMaxLines()).setEllipsize(getEllipsizeType()).build();
        int lineCount = layout.getLineCount();
        displayLineCount = Integer.min(lineCount, Integer.max(0, textView.getMaxLines()));
        return lineCount;
    }

    public final float measureTextWidth(CharSequence charSequence) {
        // Only a plain String is measured; any other CharSequence returns 0.
        if (charSequence instanceof String) {
            String content = (String) charSequence;
            return textView.getPaint().measureText(content);
        }
        return 0.0F;
    }

    /**
     * 启动文本透明度渐变动画
     *
     * @param asrForegroundSpan 需要渐变的文本span
     */
    public final void startAlphaAnimation(AsrForegroundSpan asrForegroundSpan) {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // ObjectAnimator drives the span's "alpha" property from 0 to 255 through its matching
        // setter.
        alphaAnimator = ObjectAnimator.ofInt(asrForegroundSpan, "alpha", 0, 255);

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Changing the span does not redraw the text by itself, so each frame requests an
                // invalidate.
                textView.postInvalidate();
            }
        });
        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        // Runs once for 500 ms.
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.start();
    }

    public void updateGravity() {
        // Shown callers never call this; gravity keeps 3 until someone does.
        gravity = VaUtils.isVoiceMirrorLanguage() ? 4 : 3;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(textView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // For example, a width spec of 1080 puts centerX at 540.
        centerX = widthSpecSize / 2;
        textViewWidth = textView.getMeasuredWidth();
        textViewHeight = textView.getMeasuredHeight();

        int measuredHeight;
        // 如果这个 TextView 的高度高于 TextView 的最小高度，则多行显示。
        if (textViewHeight > textView.getMinHeight()) {
            calculateLineCount();
            // Reads displayLineCount, which the calculateLineCount call just above refreshed.
            lineHeight = Integer.max(textViewHeight / displayLineCount, lineHeight);

            // 在多行情况下，高度按行高乘以显示行数计算。
            measuredHeight = getPaddingTop() + lineHeight * displayLineCount + getPaddingBottom();
        } else {
            measuredHeight = getPaddingTop() + textViewHeight + getPaddingBottom();
        }

        // Width is taken straight from the spec; height is the padding plus either the line-based
        // or the single-height value above.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reports only this view's own visibility changes, not those of its ancestors.
        if (changedView == this && visibilityChangeListener != null) {
            visibilityChangeListener.onChange(visibility == View.VISIBLE);
        }
    }

    /**
     * 布局变更时，计算组件位于整个布局上的top、left、bottom、right
     */
    @Override
    public void performLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the single inflated TextView is allowed as a child.
        if (getChildCount() > 1) {
            throw new IllegalStateException("There must be only a child view");
        }

        if (gravity == 3) {
            textView.layout(centerX, getPaddingTop(), centerX + textViewWidth,
                    getPaddingTop() + textViewHeight);
        } else {
            // In the mirrored case the TextView ends at centerX, so the positive translation moves
            // it right by half the text width.
            textView.layout(centerX - textViewWidth, 0, centerX, textViewHeight);
        }
    }

    public void setOnVisibilityChangeListener(@Nullable OnVisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
    }

    public void setTextColor(@ColorInt int color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(color);
    }

    @Override
    public void setTextInternal(String content) {
        // Plain text with no fade, positioned immediately without animation.
        currentText = content;
        textView.setText(content);
        adjustHorizontalPosition(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            // 再次进入，用来触发onMeasure
            textViewWidth = 0;
            textViewHeight = 0;
        }
    }

    @Override
    public void startAsrAnimatorInternal(String allContent, String showContent) {
        currentText = showContent;
        boolean isNeedAnimate = true;
        // With no full content there is nothing to animate, so any shift is reset to zero first.
        if (TextUtils.isEmpty(allContent)) {
            isNeedAnimate = false;
            cancelTranslateAnimation();
            textView.setTranslationX(0);
        }
        final int start = calculateStartIndex(allContent, showContent);
        // -1 from calculateStartIndex clears the text and resets the line count and shift.
        if (start == -1) {
            displayLineCount = 1;
            textView.setText("");
            cancelTranslateAnimation();
            textView.setTranslationX(0);
            return;
        }
        // For example, start 5 with a showContent length of 9 fades in characters 5 to 8.
        final int end = showContent.length();
        // 1、将指定需要透明的文本内容设置给 FontSpan
        SpannableString spannableString = new SpannableString(showContent);
        AsrForegroundSpan asrForegroundSpan = new AsrForegroundSpan();

        // 2、给指定位置文本设定透明度 FontSpan
        spannableString.setSpan(asrForegroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 3、将 SpannableString 设置给 TextView
        textView.setText(spannableString);

        // 4、开启动画
        startAlphaAnimation(asrForegroundSpan);

        // 5、调整显示的位置
        adjustHorizontalPosition(isNeedAnimate);
    }

    /**
     * 布局可见性变化监听
     */
    public interface OnVisibilityChangeListener {
        /**
         * 自Visibility改变时通知
         *
         * @param visible 是否可见
         */
        void onChange(boolean visible);
    }
}
