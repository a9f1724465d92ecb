/*
 * Shows tab text by drawing a resource string through a ReplacementSpan instead of the view's own
 * text. setTabLayout must run first. It stores the TabLayout2 whose contentHeight and
 * baselineOffset place the text vertically, and it installs a short placeholder whose first
 * character is covered by the span. The span reads textResId and tabTextSize each time it measures
 * or draws, so a valid resource id must be set before the first layout.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.TabLayout2;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Tab item whose text is drawn by a replacement span.
 */
public class MyTabItem extends HwTextView {
    /**
     * Text size in pixels used by the span. It is 18dp from the constructor until setTextSize
     * changes it.
     */
    public float tabTextSize;
    public TabLayout2 tabLayout;
    public int textResId;
    /**
     * Span that draws the tab text from the text resource.
     */
    public final class TabTextSpan extends ReplacementSpan {
        @Override
        public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
            TabLayout2 tabLayout2 = MyTabItem.this.tabLayout;
            // The span ignores the line's y and computes its own baseline: view height 120,
            // contentHeight 80 and baselineOffset 60 give (120 - 80) / 2 + 60 = 80.
            int height = (MyTabItem.this.getHeight() - tabLayout2.contentHeight) / 2 + tabLayout2.baselineOffset;
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(tabTextSize);
            String string = MyTabItem.this.getContext().getResources().getString(textResId);
            canvas.drawText(string, x, height, textPaint);
        }

        @Override
        public final int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            @Nullable Paint.FontMetricsInt fm) {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(tabTextSize);
            String string = MyTabItem.this.getContext().getResources().getString(textResId);
            // The span's width is the resource string measured at tabTextSize, so the placeholder
            // character reserves exactly that width.
            return (int) textPaint.measureText(string);
        }
    }

    public MyTabItem(Context context) {
        this(context, null);
    }

    public MyTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabTextSize = SizeUtils.dp2px(18.0f);
        textResId = 0;
    }

    /**
     * Sets the tab layout and installs the text span.
     *
     * @param tabLayout2 tabLayout2
     */
    public void setTabLayout(TabLayout2 tabLayout2) {
        this.tabLayout = tabLayout2;
        SpannableString spannableString = new SpannableString("_\u200e");
        // The span covers only the first character of the placeholder string.
        spannableString.setSpan(new TabTextSpan(), 0, 1, 33);
        setText(spannableString);
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    @Override
    public void setTextSize(float size) {
        // The span uses size converted as sp, like the call below that updates the base text size.
        this.tabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        super.setTextSize(size);
    }
}
