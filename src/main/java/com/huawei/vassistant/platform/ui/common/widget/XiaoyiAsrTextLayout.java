/*
 * Variant of CenterAutoTextLayout that truncates ASR text at its end, does nothing on horizontal
 * adjustment, and sizes itself around its text view. onMeasure stores the text view's measured
 * width and height in the inherited fields. startAsrAnimator later reads the stored width to
 * decide whether a new layout pass is needed once new text arrives.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;

/**
 * 纯ASR语音转文字布局
 *
 */
public class XiaoyiAsrTextLayout extends CenterAutoTextLayout {
    public XiaoyiAsrTextLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TextUtils.TruncateAt getEllipsizeType() {
        return TextUtils.TruncateAt.END;
    }

    @Override
    public void adjustHorizontalPosition(final boolean isCenter) {
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST caps the text view at the width left after horizontal padding while still
        // letting it shrink to fit its content.
        int textViewWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize - getPaddingRight() - getPaddingLeft(), View.MeasureSpec.AT_MOST);

        textView.measure(textViewWidthSpec, heightMeasureSpec);
        // These inherited fields keep the text view's last measured size; startAsrAnimator checks
        // the width.
        textViewWidth = textView.getMeasuredWidth();
        textViewHeight = textView.getMeasuredHeight();
        int totalWidthSpec = View.MeasureSpec.makeMeasureSpec(getPaddingLeft() + textViewWidth + getPaddingRight(),
            View.MeasureSpec.AT_MOST);
        int totalHeightSpec = View.MeasureSpec.makeMeasureSpec(textViewHeight + getPaddingTop() + getPaddingBottom(),
            View.MeasureSpec.AT_MOST);
        setMeasuredDimension(totalWidthSpec, totalHeightSpec);
    }

    @Override
    public void startAsrAnimator(final String firstLine, final String thirdLine) {
        super.startAsrAnimator(firstLine, thirdLine);
        TextView textView = this.textView;
        if (textView != null) {
            // The text color is reset to the theme's primary text color after the base animation
            // has started.
            textView.setTextColor(getResources().getColor(R.color.emui_text_primary, getContext().getTheme()));
        }
        // A stored width of zero means the last measure pass gave the text view no width, so a new
        // layout pass is requested to measure it again with the new lines.
        if (textViewWidth == 0) {
            requestLayout();
        }
    }
}
