/*
 * Replaces a run of text with a small rounded badge: a fixed 12sp square drawn 3sp after x, with
 * the text drawn inside it in an 8sp tertiary-coloured font. The paints come from application
 * resources when the span is created, and getSize always reserves 16sp however long the text is.
 */
package io.noties.markwon.ext.custom.span;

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

public class ReferenceTextSpan extends ReplacementSpan {
    public Paint backgroundPaint;
    public Paint textPaint;

    public ReferenceTextSpan() {
        super();
        initPaints();
    }

    /**
     * Called from the constructor, so both paints are ready before the first draw.
     */
    public final void initPaints() {
        // 初始化背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_control_normal));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_color_text_tertiary));
        textPaint.setTextSize(IaUtils.spToPx(AppConfig.getAppContext(), 8));
        textPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float fontHeight;

        // The replaced characters are drawn as the badge label; the paint passed in by the layout
        // is not used for them.
        String word = text.subSequence(start, end).toString();

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        fontHeight = fm.descent - fm.ascent;

        // 绘制背景
        float xOffset = IaUtils.spToPx(AppConfig.getAppContext(), 3);
        float backgroundWidth = IaUtils.spToPx(AppConfig.getAppContext(), 12);
        float backgroundHeight = backgroundWidth;

        // Half of the font height plus the badge height, used to place the badge above the
        // baseline.
        float heightOffset = (fontHeight + backgroundHeight) / 2;

        float left = x + xOffset;
        float top1 = y - heightOffset - fm.descent;
        float right = left + backgroundWidth;
        float bottom1 = top1 + backgroundHeight;

        RectF backgroundRect = new RectF(left, top1, right, bottom1);
        float radius = IaUtils.dpToPx(AppConfig.getAppContext(), 4);
        float bottomRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 1);
        // Path radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the bottom-left corner gets the smaller 1dp radius.
        float[] radii = {radius, radius, radius, radius, radius, radius, bottomRadius, bottomRadius};
        Path path = new Path();
        path.addRoundRect(backgroundRect, radii, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);
        // 居中绘制文字
        float textHeight = fm.bottom - fm.top;
        float textXOffset = IaUtils.spToPx(AppConfig.getAppContext(), 3.5F);

        float textX = left + textXOffset;
        // Centres the font's top-to-bottom box inside the badge; subtracting fm.top turns that top
        // edge into a baseline.
        float textY = top1 + (backgroundHeight - textHeight) / 2 - fm.top;
        canvas.drawText(word, textX, textY, textPaint);
    }

    /**
     * The font metrics are left untouched, so the badge does not change the line height.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // 固定宽度
        return IaUtils.spToPx(AppConfig.getAppContext(), 16);
    }

}
