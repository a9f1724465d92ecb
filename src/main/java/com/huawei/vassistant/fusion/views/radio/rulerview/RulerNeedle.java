/*
 * Draws one segment of ruler tick marks along the bottom edge of the view: a taller center tick
 * and a set number of shorter ticks on each side. The width is split into oneSideNeedleCount * 2 +
 * 1 equal slots, and each tick is a stroke-wide rectangle centered in its slot. onDraw paints the
 * center tick, then the left ticks from the left edge inward, then the right ticks from the right
 * edge inward.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.vassistant.fusion.R;

/**
 * 自定义横向刻度尺，每个刻度尺上面的刻度线
 *
 */
public class RulerNeedle extends View {
    public Paint paint;
    public int oneSideNeedleCount;
    public float strokeWidth;
    public float centerNeedleHeight;
    public float sideNeedleHeight;

    public RulerNeedle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    private int getTotalNeedleCount() {
        return oneSideNeedleCount * 2 + 1; // 总针数，其中1为中心针位数量
    }

    public final void initDimensions() {
        // The defaults are five ticks per side, a 1 dp stroke, a 12 dp center tick and 8 dp side
        // ticks.
        oneSideNeedleCount = 5;
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        centerNeedleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        sideNeedleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.needle_color, null));
    }

    public final void drawCenterNeedle(Canvas canvas) {
        // The center tick is centered in the whole view, which is also the center of the middle
        // slot.
        float left = getWidth() / 2f - strokeWidth / 2;
        float right = getWidth() / 2f + strokeWidth / 2;
        float top = getHeight() - centerNeedleHeight;
        float bottom = getHeight();
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public final void drawLeftNeedles(Canvas canvas) {
        int totalNeedleCount = getTotalNeedleCount();
        // Example: width 110 with five ticks per side gives 11 slots of 10 px. The left ticks are
        // centered at 5, 15, 25, 35 and 45, the center tick at 55, and the right ticks at 105 down
        // to 65.
        float spacing = (float) getWidth() / totalNeedleCount;
        float startX = 0;
        for (int i = 0; i < oneSideNeedleCount; i++) {
            float centerX = startX + spacing / 2;
            float left = centerX - strokeWidth / 2;
            float right = centerX + strokeWidth / 2;
            float top = getHeight() - sideNeedleHeight;
            float bottom = getHeight();
            canvas.drawRect(left, top, right, bottom, paint);
            startX += spacing;
        }
    }

    public final void drawRightNeedles(Canvas canvas) {
        int totalNeedleCount = getTotalNeedleCount();
        float spacing = (float) getWidth() / totalNeedleCount;
        // startX starts at the last slot and moves left, mirroring the left ticks.
        float startX = getWidth() - spacing;
        for (int i = 0; i < oneSideNeedleCount; i++) {
            float centerX = startX + spacing / 2;
            float left = centerX - strokeWidth / 2;
            float right = centerX + strokeWidth / 2;
            float top = getHeight() - sideNeedleHeight;
            float bottom = getHeight();
            canvas.drawRect(left, top, right, bottom, paint);
            startX -= spacing;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterNeedle(canvas);
        drawLeftNeedles(canvas);
        drawRightNeedles(canvas);
    }

    /**
     * 设置展示几根刻度线
     *
     * @param oneSideCount 每边的刻度线条数
     */
    public void setOneSideNeedleCount(int oneSideCount) {
        // The spacing is recomputed in each draw, so the new count shows from the next draw on.
        oneSideNeedleCount = oneSideCount;
    }

    /**
     * 设置画笔颜色
     *
     * @param color 画笔颜色
     */
    public void setPaintColor(int color) {
        // All ticks share this paint, the center tick included, so they all take the new color.
        paint.setColor(color);
    }
}
