/*
 * Shows streaming speech recognition text in a single TextView child and fades in the newly
 * recognised tail of each update. Plain updates arrive through setTextInternal and animated ones
 * through startAsrAnimatorInternal; both store currentText. computeLineCount lays currentText out
 * at the width recorded by onMeasure, and adjustHorizontalPosition uses that count to decide
 * whether the one-shot pre-draw listener is registered. performLayout places the child with or
 * without padding according to layoutMode, which updateLayoutMode sets from the language
 * direction.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.AsrForegroundSpan;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * LeftAutoTextLayout
 *
 */
public class LeftAutoTextLayout extends BaseAutoTextLayout {
    private static final String TAG = "LeftAutoTextLayout";
    private static final long DEFAULT_ANIMATOR_DURATION = 500;
    // 布局模式：镜像语言为4，否则为3
    public int layoutMode = 3;
    public ObjectAnimator alphaAnimator;
    /**
     * On the first pre-draw after registration the listener removes itself and returns true, so
     * that frame is still drawn. It fires once per registration.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener
            = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (textView == null) {
                return true;
            }
            textView.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    };

    public LeftAutoTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTextView(context, attrs);
    }

    private void initTextView(Context context, AttributeSet attrs) {
        // The autoTextLayout attribute can choose the child layout. A value of 0 means it is unset
        // and the default layout is used; any layout used must contain a TextView with id asr_tv.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftAutoTextLayout);
        int layoutId = typedArray.getResourceId(R.styleable.LeftAutoTextLayout_autoTextLayout, 0);
        typedArray.recycle();
        layoutId = layoutId != 0 ? layoutId : R.layout.center_auto_text_call_assist;
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView textView = (TextView) inflater.inflate(layoutId, this, true)
                .findViewById(R.id.asr_tv);
        this.textView = textView;
    }

    private int computeLineCount() {
        // Builds an off-screen layout of currentText with the text view's paint, width and max
        // lines, so the line count matches what the view will show. currentText must be non-null,
        // and the width is the value recorded by the last onMeasure.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(currentText,
                        0,
                        currentText.length(),
                        textView.getPaint(),
                        textViewWidth)
                .setMaxLines(textView.getMaxLines())
                .setEllipsize(TextUtils.TruncateAt.START)
                .build();
        return staticLayout.getLineCount();
    }

    private void startAlphaAnimation(AsrForegroundSpan asrForegroundSpan) {
        // Cancelling first keeps at most one fade running, so a new update does not race an older
        // span.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }

        // ObjectAnimator drives the span's alpha property from 0 to 255 through its setter. The
        // span does not redraw on its own, so each animation frame invalidates the text view.
        alphaAnimator = ObjectAnimator.ofInt(asrForegroundSpan, "alpha", 0, 255);
        alphaAnimator.addUpdateListener(animation -> {
            invalidateText(animation);
        });
        alphaAnimator.setDuration(DEFAULT_ANIMATOR_DURATION);
        alphaAnimator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        // A repeat count of 0 plays the 500 ms fade once.
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.start();
    }

    /**
     * 停止文本渐显动画（列表复用时先停止上一段文本的动画）
     */
    public void stopAnimator() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void adjustHorizontalPosition(boolean hasReason) {
        // Multi-line text never keeps the listener. In the single-line case the listener is
        // removed before being added, which prevents a second registration.
        if (computeLineCount() > 1) {
            textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            return;
        }

        textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (hasReason) {
            textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    public final void invalidateText(ValueAnimator valueAnimator) {
        this.textView.invalidate();
    }

    public void updateLayoutMode() {
        this.layoutMode = VaUtils.isVoiceMirrorLanguage() ? 4 : 3;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams lets the child's margin attributes be read from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child may be at most this view's width minus horizontal padding. The height spec is
        // passed through unchanged.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        textView.measure(childWidthMeasureSpec, heightMeasureSpec);

        textViewWidth = textView.getMeasuredWidth();
        textViewHeight = textView.getMeasuredHeight();
        // This view wraps the child: a 200 x 60 child with 16 px padding on each side gives 232 x
        // 92.
        int selfWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                getPaddingLeft() + textViewWidth + getPaddingRight(),
                MeasureSpec.AT_MOST);

        int selfHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                textViewHeight + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.AT_MOST);
        setMeasuredDimension(selfWidthMeasureSpec, selfHeightMeasureSpec);
    }

    @Override
    public void performLayout(boolean changed, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
        // Only one child is supported; a second child added to this layout fails at layout time.
        if (getChildCount() > 1) {
            throw new IllegalStateException("There must be only a child view");
        }

        // Mode 3 offsets the child by the left and top padding. Any other mode places it at the
        // origin and ignores padding.
        if (layoutMode == 3) {
            textView.layout(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + textViewWidth,
                    textViewHeight + getPaddingTop());
        } else {
            textView.layout(
                    0,
                    0,
                    textViewWidth,
                    textViewHeight);
        }
    }

    @Override
    public void setTextInternal(String text) {
        this.currentText = text;
        // Balanced breaking evens out line lengths when the text wraps.
        textView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        textView.setText(text);
        // Plain text updates never register the pre-draw listener.
        adjustHorizontalPosition(false);
    }

    @Override
    public void startAsrAnimatorInternal(String lastText, String currentText) {
        this.currentText = currentText;
        boolean hasReason = true;
        // With no previous text there is nothing to continue from, so the translation is reset and
        // the listener is not registered.
        if (TextUtils.isEmpty(lastText)) {
            // 立即重置 translation
            textView.setTranslationX(0);
            hasReason = false;
        }

        int start = calculateStartIndex(lastText, currentText);
        int end = currentText.length();
        // A start index of -1 clears the view instead of animating.
        if (start == -1) {
            textView.setText("");
            textView.setTranslationX(0);
            return;
        }

        SpannableString spannableString = new SpannableString(currentText);
        AsrForegroundSpan asrForegroundSpan = new AsrForegroundSpan();
        VaLog.d(TAG, "startAsrAnimatorInternal,last:{},current:{},start:{},end:{}", lastText, currentText, start, end);
        // Only characters from start to the end carry the fading span. With start 5 and a text of
        // length 11, characters 5 to 10 fade in while 0 to 4 are drawn normally.
        spannableString.setSpan(
                asrForegroundSpan,
                start,
                end,
                17);
        textView.setText(spannableString);
        startAlphaAnimation(asrForegroundSpan);
        adjustHorizontalPosition(hasReason);
    }
}
