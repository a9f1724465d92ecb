/*
 * Draws a row of page dots where the selected dot is larger and shows its 1-based page number.
 * onMeasure computes the width from the dot sizes, gaps and where the selected dot sits, then
 * calls calculateIndicatorPositions to fill the indicators list with dot centers. onDraw reads
 * those centers and colours dots before the selection as passed and dots after it as unselected.
 * setSelectPosition triggers a new measure and redraw, because both the width and the positions
 * depend on the selection.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;

import java.util.List;
import java.util.Locale;

/**
 * 环形页码指示器
 *
 */
public class CircleIndicatorView extends View {
    // 未选中页码点的默认半径
    public int radius;
    // 选中页码点的默认半径
    public int selectedRadius;
    // 页码点个数
    public int indicatorCount;
    // 页码点间隔
    public int gap;
    // 页码点选中态的间隔
    public int selectedGap;
    // 页码点边距
    public int padding;
    // 未选中默认页码点颜色
    public int unselectedColor;
    // 选中页码点颜色
    public int selectedColor;
    // 已经滑过页码点颜色
    public int passedColor;
    // 选中的页码点索引
    public int selectedPosition;
    // 画笔
    public Paint indicatorPaint;
    // 文本画笔
    public Paint textPaint;
    // Indicator List
    public List<Indicator> indicators;

    /**
     * page回显指示器pointView
     *
     * @param context context
     * @param attributeSet attributeSet
     */
    public CircleIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;
    }

    public final void calculateIndicatorPositions(int measureWidth) {
        // The list is rebuilt from scratch on every measure, so it always holds indicatorCount
        // centers.
        indicators.clear();
        float startX = 0;
        float cx;
        for (int i = 0; i < indicatorCount; i++) {
            // startX accumulates dot centers: each step adds the previous dot's half-extent, the
            // new dot's half-extent and the gap between them. The selected dot and the dot after
            // it both border the large dot, so they use selectedRadius and selectedGap.
            if (i == selectedPosition || i == selectedPosition + 1) {
                // 选中的page及其后一个page
                if (i == 0) {
                    startX = selectedRadius + padding;
                } else {
                    // Example: radius 4, selectedRadius 10, padding 2, gap 6, selectedGap 8 and
                    // selection 1 give centers 6, 32 (6+4+2+10+2+8) and 58. The last right edge,
                    // 64, matches the width onMeasure computes.
                    startX = startX + radius + padding + selectedRadius + padding + selectedGap;
                }
            } else if ((i >= selectedPosition) || (i != 0)) {
                // 未选中的page
                startX = startX + radius + padding + radius + padding + gap;
            } else {
                // First dot when it is not selected: its center sits one small half-extent from
                // the left edge.
                startX = radius + padding;
            }
            // Uses the default locale's direction, not the view's own layout direction. In RTL the
            // positions are mirrored against the measured width.
            cx = isRtl()? measureWidth - startX : startX;
            Indicator indicator = new Indicator();
            indicator.x = cx;
            // Every dot is vertically centered in the measured height.
            indicator.y = getMeasuredHeight() / 2f;
            indicators.add(indicator);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        int indicatorSize = indicators.size();
        for (int i = 0; i < indicatorSize; i++) {
            Indicator indicator = indicators.get(i);
            float cx = indicator.x;
            float cy = indicator.y;
            if (selectedPosition == i) {
                indicatorPaint.setColor(selectedColor);
                canvas.drawCircle(cx, cy, selectedRadius, indicatorPaint);
            } else {
                if (selectedPosition > i) {
                    indicatorPaint.setColor(passedColor);
                } else {
                    indicatorPaint.setColor(unselectedColor);
                }
                canvas.drawCircle(cx, cy, radius, indicatorPaint);
            }
            // The page number is centered in the selected dot. x is shifted left by half the text
            // width, and y moves the baseline down by half of ascent plus descent, the usual way
            // to center text vertically.
            if (selectedPosition == i) {
                String number = DateFormatterUtil.formatNumber(i + 1);
                float pointX = cx - textPaint.measureText(number) / 2;
                float pointY = cy + Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(number, pointX, pointY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = widthMeasureSpec;
        int measureHeight = heightMeasureSpec;
        // The selected dot at either end needs one selectedGap, while a selected dot in the middle
        // needs two.
        if (indicatorCount >= 2) {
            if (selectedPosition == 0 || selectedPosition == indicatorCount - 1) {
                // Example: 3 dots with the values above and selection 0 give 24 + 24 + 6 + 8 = 62
                // wide and 24 high.
                measureWidth = (selectedRadius + padding) * 2 + (radius + padding) * 2 * (indicatorCount - 1) + gap * (indicatorCount - 2) + selectedGap;
                measureHeight = (selectedRadius + padding) * 2;
            } else if (selectedPosition > 0 && selectedPosition < indicatorCount - 1) {
                // The two gaps beside the selected dot use selectedGap, which leaves count minus 3
                // ordinary gaps.
                measureWidth = 2 * (selectedRadius + padding) + 2 * selectedGap + 2 * (radius + padding) * (indicatorCount - 1) + gap * (indicatorCount - 3);
                measureHeight = (selectedRadius + padding) * 2;
            } else {
                // A selection outside 0..count-1 sizes every dot as unselected, with ordinary gaps
                // only.
                measureWidth = (radius + padding) * 2 * indicatorCount + gap * (indicatorCount - 1);
                measureHeight = (radius + padding) * 2;
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
        // Positions are computed after the measured size is set, because x depends on the width
        // for RTL and y on the measured height.
        calculateIndicatorPositions(measureWidth);
    }

    public void setSelectPosition(int position) {
        selectedPosition = position;
        // requestLayout is needed because the width changes when the selection moves between an
        // end and the middle. invalidate redraws the colours and the number.
        requestLayout();
        invalidate();
    }

    /**
     * Holds the center coordinates of one dot, filled during measure and read during draw.
     */
    public static class Indicator {
        public float x;
        public float y;
    }
}
