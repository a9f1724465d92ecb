/*
 * Replaces a run of text with a small fixed-width badge: a rounded rectangle background with the
 * run's own characters drawn in small text on top. getSize reserves a constant 16dp width and
 * leaves the font metrics alone, so the line height stays the same. draw then places a 12dp square
 * inside that slot, positioned from the baseline. Both paints are built once by initPaints in the
 * constructor, and every draw call reuses them. Colors and text size are therefore read from the
 * app context only at construction time.
 */
package com.huawei.vassistant.platform.ui.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

/**
 * 引用序号角标span，绘制圆角背景和序号文字
 *
 */
public class ReferenceTextSpan extends ReplacementSpan {
    /**
     * Background paint for the rounded rectangle, created in initPaints. It is public and mutable,
     * so callers can change it after construction.
     */
    public Paint mFillPaint;

    /**
     * Text paint for the badge characters. draw uses it in place of the paint passed in, so the
     * badge ignores the surrounding text style.
     */
    public Paint mTextPaint;

    public ReferenceTextSpan() {
        initPaints();
    }

    /**
     * Final because the constructor calls it. The text size of 8dp sets the font metrics that draw
     * uses to center the rectangle and the text.
     */
    public final void initPaints() {
        mFillPaint = new Paint();
        mFillPaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_control_normal));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_color_text_tertiary));
        mTextPaint.setTextSize(IaUtils.dpToPx(AppConfig.getAppContext(), 8.0f));
        mTextPaint.setAntiAlias(true);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is fixed no matter how many characters the span covers. fm is not modified, so
        // the span keeps the line's normal height.
        int textWidth = IaUtils.dpToPx(AppConfig.getAppContext(), 16.0f);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
        @NonNull Paint paint) {
        String reference = text.subSequence(start, end).toString();
        // 计算绘制位置
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Full ascent-to-descent height of the badge font, used only to center the rectangle
        // vertically on the baseline y.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        // 背景的宽度和高度
        float rectWidth = IaUtils.dpToPx(AppConfig.getAppContext(), 12.0f);
        float rectHeight = IaUtils.dpToPx(AppConfig.getAppContext(), 12.0f);

        // 左侧留出间距
        float rectLeft = x + IaUtils.dpToPx(AppConfig.getAppContext(), 3.0f);
        float rectRight = rectLeft + rectWidth;

        // 垂直居中
        // - fontMetrics.descent解决与文字居中不符
        float rectTop = y - (textHeight + rectHeight) / 2 - fontMetrics.descent;
        float rectBottom = rectTop + rectHeight;

        RectF rectF = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        // 圆角半径
        float topLeftRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 4.0f);
        // Only the bottom-left corner uses 1dp, which gives the badge a sharper corner there. The
        // array order is top-left, top-right, bottom-right, bottom-left, with an x and y radius
        // for each.
        float bottomLeftRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 1.0f);
        float topRightRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 4.0f);
        float bottomRightRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 4.0f);
        float[] radii =
            {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};

        // 绘制圆角矩形
        Path roundedRectPath = new Path();
        roundedRectPath.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(roundedRectPath, mFillPaint);

        // Despite its name, this holds the font's full top-to-bottom height, which is used to
        // center the text vertically in the box.
        float textWidth = fontMetrics.bottom - fontMetrics.top;
        float startX = rectLeft + IaUtils.dpToPx(AppConfig.getAppContext(), 3.5f);
        // Centers the font box in the rectangle. Subtracting the negative top then moves to the
        // baseline; for example, a 10dp font height puts the box top at rectTop + 1dp.
        float verticalCenter = rectTop + (rectHeight - textWidth) / 2;
        float startY = verticalCenter - fontMetrics.top;
        canvas.drawText(reference, startX, startY, mTextPaint);
    }
}
