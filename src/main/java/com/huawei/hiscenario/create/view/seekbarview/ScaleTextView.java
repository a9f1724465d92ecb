/*
 * Draws a row of numeric scale labels under a seek bar, spaced evenly across the view's width.
 * setText stores the labels and requests layout. onMeasure then records each label's pixel width,
 * the text baseline and the width left after a 32dp margin on each side. onDraw centres label i at
 * that margin plus i equal steps. onDraw reads the fields that onMeasure fills, so drawing relies
 * on a measure pass having run after the labels were last set.
 */
package com.huawei.hiscenario.create.view.seekbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 自定义刻度尺捆绑的textview
 */
public class ScaleTextView extends HwTextView {
    /**
     * Y coordinate passed to drawText, chosen in onMeasure so the text sits vertically centred in
     * a 20dp band.
     */
    public float baselineY;

    /**
     * View width minus both side margins; the first label is centred at the left margin and the
     * last at the right margin.
     */
    public float availableWidth;

    /**
     * Pixel width of each label measured with the view's paint, index-aligned with labels, used to
     * centre each label on its tick.
     */
    public float[] textWidths;

    public List<String> labels;

    public ScaleTextView(@NonNull Context context) {
        this(context, null);
    }

    public ScaleTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScaleTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setTextSize(DensityUtils.spToPx(context, 14.0F));
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setAntiAlias(true);
        getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        // TextView.onDraw paints with the text colour, so the label colour is set as that.
        setTextColor(getContext().getResources().getColor(R.color.hiscenario_grey45));
    }

    /**
     * Takes a list of labels instead of a single text; requestLayout makes onMeasure run again so
     * textWidths matches the new list before the next draw.
     */
    public void setText(List<String> labels) {
        this.labels = labels;
        requestLayout();
    }

    private float getMargin() {
        return SizeUtils.dp2px(32.0F);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        List<String> scaleLabelsAv = labels;
        // With no labels the old textWidths array is kept, which is harmless because onDraw
        // returns early on an empty list.
        if (!CollectionUtils.isEmpty(scaleLabelsAv)) {
            textWidths = new float[scaleLabelsAv.size()];
            for (int i = 0; i < scaleLabelsAv.size(); i++) {
                float measureText = getPaint().measureText(scaleLabelsAv.get(i));
                textWidths[i] = measureText;
            }
        }
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Half of 20dp gives the band centre; subtracting descent and adding half the text height
        // (descent - ascent) moves the baseline so the middle of the glyphs lands on that centre.
        baselineY = (SizeUtils.dp2px(20.0F) / 2.0F) - metrics.descent + (metrics.descent - metrics.ascent) / 2;
        // For example, a 720px width with a 64px margin leaves 592px for the labels.
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getMargin() * 2;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<String> scaleLabelsAv = labels;
        if (CollectionUtils.isEmpty(scaleLabelsAv)) {
            return;
        }
        // Gap between neighbouring label centres: with 592px available and 5 labels, perWidth is
        // 148px, giving centres at 64, 212, 360, 508 and 656px.
        float perWidth = availableWidth / (scaleLabelsAv.size() - 1);
        float margin = getMargin();
        for (int i = 0; i < scaleLabelsAv.size(); i++) {
            // Subtracting half the label's measured width moves the drawing start left so the text
            // is centred on its tick position.
            canvas.drawText(scaleLabelsAv.get(i), perWidth * i + margin - textWidths[i] / 2, baselineY, getPaint());
        }
    }
}
