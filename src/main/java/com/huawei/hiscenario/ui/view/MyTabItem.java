/*
 * Shows a tab label whose text comes from a string resource, drawn by a ReplacementSpan so its
 * vertical position follows the baseline and text height given by TabLayoutConfig rather than the
 * text view's own layout. setTextResId must supply a valid resource and setTabLayout installs the
 * span. setTextSize keeps the span's pixel size in step with the view's size.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.TabLayoutConfig;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.slf4j.LoggerFactory;

public class MyTabItem extends HwTextView {
    static {
        LoggerFactory.getLogger(MyTabItem.class);
    }

    public TabLayoutConfig tabLayout;

    public float textSize;

    public int textResId;

    public MyTabItem(Context context) {
        this(context, null);
    }

    public MyTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default label size of 18 dp in pixels, used until setTextSize is called.
        textSize = SizeUtils.dp2px(18);
        textResId = 0;
    }

    public void setTabLayout(TabLayoutConfig tabLayout) {
        this.tabLayout = tabLayout;

        // The span covers only the first character, which it replaces with the resource string;
        // the second character stays outside the span.
        SpannableString spannableString = new SpannableString("_\u200E");
        ResourceSpan span = new ResourceSpan();
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    @Override
    public void setTextSize(float size) {
        // The span needs pixels while super takes sp, so the value is converted here and passed
        // unchanged to super.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        super.setTextSize(size);
    }

    public class ResourceSpan extends ReplacementSpan {
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // A copy of the paint is used so the view's own paint keeps its size; the reported
            // width is the resource string measured at textSize.
            final TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(textSize);
            // textResId 0 is not a valid resource id, so it must be set before layout measures the
            // span.
            return (int) textPaint.measureText(getContext().getResources().getString(textResId));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                int start, int end, float someX, int top,
                int someY, int bottom, @NonNull Paint paint) {
            int height = getHeight();
            int desired = tabLayout.baseline;
            int overall = tabLayout.textHeight;
            // Centres the text box in the view and then offsets by the baseline: height 48,
            // textHeight 20 and baseline 16 give y = 14 + 16 = 30.
            int y = (height - overall) / 2 + desired;

            final TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(textSize);
            canvas.drawText(getContext().getResources().getString(textResId), someX, y, textPaint);
        }
    }
}
