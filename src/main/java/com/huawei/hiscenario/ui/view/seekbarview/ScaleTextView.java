/*
 * Draws a row of scale labels spaced evenly across the view's width, inset by a fixed 32dp margin
 * at each side. setText stores the labels and requests a layout. onMeasure then caches each
 * label's pixel width, the text baseline and the usable width. onDraw centres each label on its
 * tick using those cached values, so the label list must be measured before it is drawn.
 */
package com.huawei.hiscenario.ui.view.seekbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 滑动条刻度文字
 *
 */
public class ScaleTextView extends HwTextView {

    public List<String> labels;

    public float[] textWidths;

    public float baseline;

    public float drawWidth;

    public ScaleTextView(@NonNull Context context) {
        this(context, null);
    }

    public ScaleTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScaleTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The paint is configured once here, with 14sp regular text in grey, and the same paint is
        // used for both measuring and drawing.
        getPaint().setTextSize(DensityUtils.spToPx(context, 14));
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setAntiAlias(true);
        getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        getPaint().setColor(getContext().getColor(R.color.hiscenario_grey45));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算要画哪些字，以及这些字的宽度并存表
        List<String> labels = this.labels;
        if (!CollectionUtils.isEmpty(labels)) {
            // Widths are recomputed on every measure so that they stay aligned by index with the
            // current label list.
            textWidths = new float[labels.size()];
            for (int i = 0; i < labels.size(); ++i) {
                String text = labels.get(i);
                float textWidth = getPaint().measureText(text);
                textWidths[i] = textWidth;
            }
        }
        // 计算要画的baseline
        Paint.FontMetrics TextMetrics = getPaint().getFontMetrics();
        // Centres the text vertically in a 20dp band. For example, ascent -30, descent 8 and a
        // 60px band give 19 + (30 - 8) = 41.
        baseline = (TextMetrics.descent - TextMetrics.ascent) / 2 + (SizeUtils.dp2px(20)/2.0f - TextMetrics.descent);

        // 计算可用的画图宽度 = 视图宽度 - 左右padding(即margin)
        drawWidth = MeasureSpec.getSize(widthMeasureSpec) - 2 * getMargin();
    }

    private float getMargin() {
        return SizeUtils.dp2px(32);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (CollectionUtils.isEmpty(labels)) {
            return;
        }

        // n labels leave n - 1 gaps. For example, a draw width of 300px with 4 labels puts the
        // ticks at 0, 100, 200 and 300px from the left margin.
        float itemWidth = drawWidth / (labels.size() - 1);
        // 起点要加上左边的margin
        float startX = getMargin();
        for (int i = 0; i < labels.size(); ++i) {
            // Subtracting half of each label's width centres the label on its tick's x position.
            canvas.drawText(labels.get(i), i * itemWidth + startX - textWidths[i] / 2, baseline, getPaint());
        }
    }

    /**
     * 配置刻度字文字
     */
    public void setText(List<String> labels) {
        this.labels = labels;
        // 依赖labels，需要requestLayout后onDraw
        requestLayout();
    }
}
