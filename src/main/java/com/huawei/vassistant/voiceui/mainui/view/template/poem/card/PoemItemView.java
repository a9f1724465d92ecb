/*
 * A custom View that draws one poem row as fixed-width columns, each with pinyin in small
 * secondary text above the token text. Its width comes from maxItemCount, not from its own token
 * count, so rows with fewer tokens still line up with the longest row. setPoemItem swaps the data,
 * updates the accessibility text and redraws. setMaxItemCount triggers a re-measure only when the
 * count changes.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemContent;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 诗人的自定义view
 *
 */
public class PoemItemView extends View {
    /**
     * Baselines measured from the top padding: 12dp for pinyin and 32dp for text.
     */
    public static final int pinyinBaseline = IaUtils.dpToPx(AppConfig.getAppContext(), 12.0F);
    public static final int textBaseline = IaUtils.dpToPx(AppConfig.getAppContext(), 32.0F);
    /**
     * Used in onDraw to shift a trailing punctuation token left.
     */
    public static final Set<String> punctuationSet = Stream.of(
            "，",
            ",",
            "？",
            "?",
            "！",
            "!",
            "、",
            "。",
            ".",
            "：",
            ":",
            "；",
            ";",
            "“",
            "”")
            .collect(Collectors.toSet());
    /**
     * Each column is 34dp wide with a 4dp gap between columns; the row is 36dp tall.
     */
    public static final long charWidth = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_34_dp);
    public static final long itemHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_36_dp);
    public static final long pinyinTextSize = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_10_dp);
    public static final long textSize = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_14_dp);
    public static final long itemGap = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_4_dp);
    /**
     * Centre alignment makes the x passed to drawText the column centre; the paint is shared by
     * the pinyin and the text draws.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    public PoemViewEntry.PoemItem poemItem;
    public int maxItemCount;

    public PoemItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoemItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PoemItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For maxItemCount 7 this is 7×34 + 6×4 = 262dp plus padding. The result is capped at the
        // width the parent offers.
        int contentWidth = (int) (maxItemCount * charWidth + (maxItemCount - 1) * itemGap + getPaddingStart() + getPaddingEnd());
        contentWidth = Math.min(contentWidth, MeasureSpec.getSize(widthMeasureSpec));
        int contentHeight = (int) (itemHeight + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (poemItem == null || CollectionUtil.isEmpty(poemItem.getPoemContents())) {
            return;
        }
        int top = getPaddingTop();
        List<PoemContent> contents = poemItem.getPoemContents();
        int offset = (int) (charWidth + itemGap);
        for (int index = 0; index < contents.size(); index++) {
            PoemContent content = contents.get(index);
            // Gives the column centre plus one extra gap. For index 2 it is 2×38 + 17 + 4 = 97dp
            // past the start padding.
            int xStart = (int) (getPaddingStart() + offset * index + charWidth / 2) + (int) itemGap;
            // Only the last token qualifies, and only if it is in the punctuation set and has no
            // pinyin; it is pulled 12dp left toward the token before it.
            if ((index == contents.size() - 1 && punctuationSet.contains(content.getText())) && TextUtils.isEmpty(content.getPinyin())) {
                xStart = xStart - pinyinBaseline;
            }
            // Size and colour are reset for each draw because the same paint is switched between
            // pinyin and text styles.
            textPaint.setTextSize(pinyinTextSize);
            textPaint.setColor(AppConfig.getAppContext().getColor(R.color.secondary_text_color_with_alpha));
            canvas.drawText(content.getPinyin(), xStart, top + pinyinBaseline, textPaint);

            textPaint.setTextSize(textSize);
            textPaint.setColor(AppConfig.getAppContext().getColor(R.color.primary_text_color_with_alpha));
            canvas.drawText(content.getText(), xStart, top + textBaseline, textPaint);
        }
    }

    public void setPoemItem(PoemViewEntry.PoemItem poemItem) {
        this.poemItem = poemItem;
        if (poemItem != null) {
            // A null item keeps the previous description, but the redraw then draws nothing.
            setContentDescription(poemItem.getContentDescription());
        }
        invalidate();
    }

    public void setMaxItemCount(int maxItemCount) {
        // Skips the layout request when the count is unchanged, since the row is re-bound on every
        // scroll.
        if (this.maxItemCount != maxItemCount) {
            this.maxItemCount = maxItemCount;
            requestLayout();
        }
    }
}
