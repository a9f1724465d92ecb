/*
 * Draws a text watermark as rotated copies repeated down the left and right edges of its bounds,
 * with an optional third column in the middle. Callers configure it through chained setters, and
 * setText must be called before the first draw because draw reads texts directly. On each draw the
 * paint is refreshed from textColor and textSize. The lines are then laid out once as a centered
 * StaticLayout as wide as the widest line, and that layout is stamped maxLine times per column
 * with even vertical spacing.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;

/**
 * 水印渲染
 *
 */
public class WaterMarkDrawable extends Drawable {

    private static final String TAG = "WaterMarkDrawable";

    /**
     * textPaint is reconfigured from textColor and textSize on every draw, so setter changes take
     * effect at the next draw.
     */
    public TextPaint textPaint;
    public Paint paint;
    /**
     * Angle in degrees, applied around the top-left corner of each copy.
     */
    public int rotation;
    public String[] texts;
    public float textSize;
    public int textColor;

    /**
     * When above zero, replaces the bounds height for spacing the copies vertically; the width
     * always comes from the bounds.
     */
    public int maxHeight;

    /**
     * Copies per column; zero or less falls back to 4.
     */
    public int maxLine;

    public boolean needMidMark = false;

    /**
     * Side margin in dp; zero or less falls back to 24 dp.
     */
    public int viewMarginHorizon;

    public final Context getAppContext() {
        return AppConfig.getAppContext();
    }

    public WaterMarkDrawable() {
        textPaint = new TextPaint();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        applyPaintSettings();
        int viewWidth = getBounds().width();
        int viewHeight = getMaxHeight() > 0 ? getMaxHeight() : getBounds().height();
        drawBackdrop(canvas, viewWidth, viewHeight);
        // The widest line sets the layout width so no line wraps, and centered alignment places
        // shorter lines under the middle of the widest.
        float maxPrefixWidth = 0f;
        for (int i = 0; i < texts.length; i++) {
            float width = textPaint.measureText(texts[i]);
            maxPrefixWidth = maxPrefixWidth < width ? width : maxPrefixWidth;
        }
        StaticLayout rotateLayout;
        String waterUserInfo = String.join(System.lineSeparator(), texts);
        rotateLayout =
                StaticLayout.Builder.obtain(waterUserInfo, 0, waterUserInfo.length(), textPaint, (int) maxPrefixWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .build();
        float viewMarginLeft = getViewMarginHorizon() > 0 ? getViewMarginHorizon() : 24.0F;
        float sideSpace = ScreenSizeUtil.dpToPx(viewMarginLeft, getAppContext());
        int txtMarginBottom = ScreenSizeUtil.dpToPx(24.0F, getAppContext());

        int txtMarginTop = ScreenSizeUtil.dpToPx(24.0F, getAppContext());
        // Spacing splits the height left between the top and bottom margins among the gaps between
        // copies. For example, a 1000 px height, 72 px margins, a 100 px layout and 4 copies give
        // (1000 - 72 - 72 - 100) / 3 = 252 px. Math.max keeps a single copy from dividing by zero.
        int maxLine = getMaxLine() > 0 ? getMaxLine() : 4;
        // integer division, as the spacing is whole pixels
        float verticalSpace = (viewHeight - txtMarginBottom - txtMarginTop - rotateLayout.getHeight()) /
                Math.max(maxLine - 1, 1);

        float leftDrawingPos = sideSpace;
        // Right copies start so that their unrotated box ends sideSpace from the right edge, and
        // the middle copy is centered; a 1080 px width and a 300 px layout put the middle copy at
        // 390 px.
        float rightDrawingPos = viewWidth - sideSpace - maxPrefixWidth;
        float centerDrawingPos = (viewWidth - maxPrefixWidth)/2;

        float leftX = sideSpace; // left side x
        // Left and right copies share the same starting y and the same step, so each row stays
        // level.
        float leftY = txtMarginTop; // left side y
        float rightY = txtMarginTop; // right side y
        drawHeaderMark(canvas, 0, viewHeight - txtMarginTop, viewWidth, viewHeight - txtMarginTop);
        for (int i = 0; i < maxLine; i++) {
            drawHeaderMark(canvas, leftX, leftY, viewWidth, rightY);
            drawRotatedLayout(canvas, leftDrawingPos, leftY, rotateLayout);
            if (isNeedMidMark()) {
                drawRotatedLayout(canvas, centerDrawingPos, leftY, rotateLayout);
            }
            drawRotatedLayout(canvas, rightDrawingPos, rightY, rotateLayout);
            leftY += verticalSpace;
            rightY += verticalSpace;
        }
        canvas.save();
        canvas.restore();
    }

    public final void drawHeaderMark(@NonNull Canvas canvas,
        float leftX,
        float leftY,
        int viewWidth,
        float rightY) {
    }

    public final void drawRotatedLayout(@NonNull Canvas canvas, float leftX, float leftY, StaticLayout
        rotateLayout) {
        // The translate and rotate are undone in reverse order, which returns the canvas to its
        // earlier transform before the next copy is drawn at another position.
        canvas.translate(leftX, leftY);
        canvas.rotate(rotation);
        rotateLayout.draw(canvas);
        canvas.rotate(-rotation);
        canvas.translate(-leftX, -leftY);
    }

    public final void drawBackdrop(@NonNull Canvas canvas, int viewWidth, int viewHeight) {
    }

    @Override
    public void setAlpha(final int i) {}

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Copies the configured color and size into textPaint, which both the width measuring and the
     * StaticLayout use, so it must run before measuring.
     */
    public final void applyPaintSettings() {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        paint = new Paint();
    }

    public int getMaxLine() {
        return maxLine;
    }

    public boolean isNeedMidMark() {
        return needMidMark;
    }

    /**
     * Each setter returns this so calls can be chained; draw reads the new value on its next call,
     * but the setter does not invalidate the drawable itself.
     */
    public WaterMarkDrawable setMaxHeight(int maxHeight) {
        VaLog.d(TAG, "setMaxHeight:{}", maxHeight);
        this.maxHeight = maxHeight;
        return this;
    }

    public WaterMarkDrawable setMaxLine(final int maxLine) {
        VaLog.d(TAG, "setMaxLine:{}", maxLine);
        this.maxLine = maxLine;
        return this;
    }

    public WaterMarkDrawable setNeedMidMark(final boolean needMidMark) {
        VaLog.d(TAG, "setNeedMidMark:{}", needMidMark);
        this.needMidMark = needMidMark;
        return this;
    }

    public WaterMarkDrawable setRotation(final int rotation) {
        VaLog.d(TAG, "setRotation:{}", rotation);
        this.rotation = rotation;
        return this;
    }

    public WaterMarkDrawable setText(final String... texts) {
        VaLog.info(TAG, "setText:{}", texts);
        this.texts = texts;
        return this;
    }

    public WaterMarkDrawable setTextColor(@ColorInt final int textColor) {
        VaLog.d(TAG, "setTextColor:{}", textColor);
        this.textColor = textColor;
        return this;
    }

    public WaterMarkDrawable setTextSize(final float textSize) {
        VaLog.d(TAG, "setTextSize:{}", textSize);
        this.textSize = textSize;
        return this;
    }

    public int getViewMarginHorizon() {
        return viewMarginHorizon;
    }

    public WaterMarkDrawable setViewMarginHorizon(int viewMarginHorizon) {
        this.viewMarginHorizon = viewMarginHorizon;
        VaLog.d(TAG, "setViewMarginHorizon:{}", viewMarginHorizon);
        return this;
    }
}
