/*
 * Draws a Markwon async image span with its own vertical alignment, an optional tint read from the
 * image URI, and a horizontal squeeze when the image would run past the canvas. getSize keeps the
 * largest bounds seen for each image destination in a static map. It uses them to reserve width
 * and line height even before the image loads, so the layout does not jump when the result
 * arrives. draw falls back to the parent span while no result is loaded or if drawing throws.
 */
package com.huawei.vassistant.platform.ui.markdown;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.utils.SpanUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重构imageSpan，优化图片展示效果
 */
public class CustomAsyncDrawableSpan extends AsyncDrawableSpan {
    /**
     * Shared by every span and keyed by destination string. Entries only grow to the largest width
     * and height seen, and no code here removes them.
     */
    public static final Map<String, Point> sizeCache = new HashMap<>();
    public final AsyncDrawable drawable;
    public final int alignment;

    public CustomAsyncDrawableSpan(@NonNull
                                   MarkwonTheme theme, @NonNull
                                   AsyncDrawable drawable, int alignment,
                                   boolean replacementTextIsLink) {
        super(theme, drawable, alignment, replacementTextIsLink);
        this.drawable = drawable;
        this.alignment = alignment;
    }

    /**
     * Returns 0 when parsing fails. A value that parses to 0 (fully transparent black) therefore
     * looks the same as an invalid one and is treated as no tint.
     */
    public final int parseColor(final String input) {
        try {
            return Color.parseColor("#" + input);
        } catch (Exception exception) {
            return 0;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Sizes the drawable against the canvas width and text size before the result check.
        drawable.initWithKnownDimensions(SpanUtils.width(canvas, text), paint.getTextSize());
        if (!drawable.hasResult()) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Rect bounds = drawable.getBounds();
        int transY = bottom - bounds.bottom;
        int save = canvas.save();
        try {
            if (ALIGN_CENTER == alignment) {
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                // Example: y 100, ascent -40 and descent 10 give lineCenter 100 - 20 + 5 = 85, so
                // a 30 px tall drawable gets transY 70.
                int lineCenter = y - Math.abs(metrics.ascent) / 2 + Math.abs(metrics.descent) / 2;
                transY = lineCenter - drawable.getBounds().height() / 2;
            } else if (ALIGN_BASELINE == alignment) {
                // Baseline alignment lifts the drawable by the descent so its bottom sits on the
                // baseline.
                transY -= paint.getFontMetricsInt().descent;
            }
            // The color comes from the "dark" or "light" query parameter of the URI string from
            // getDestination(), picked by the current dark mode.
            String overwriteColor = SafeUri.getQueryParameter(Uri.parse(drawable.getDestination()),
                    IaUtils.isDarkTheme2(AppConfig.getAppContext()) ? "dark" : "light");
            // The filter is set on the result drawable itself, so it stays in place on later
            // draws.
            if (!TextUtils.isEmpty(overwriteColor) && parseColor(overwriteColor) != 0 && drawable.hasResult()) {
                drawable.getResult().setColorFilter(new SimpleColorFilter(parseColor(overwriteColor)));
            }
            canvas.translate(x, transY);
            int width = (int) (drawable.getBounds().right + x + 0.5f);
            boolean drawNeedHorizontalSpace = x > 0 && canvas.getWidth() > 0;
            // Only a drawable that starts after x=0 and runs past the canvas width is squeezed,
            // and only horizontally. Example: canvas 1000, x 200, right 1000 gives width 1200 and
            // scaleX 0.8.
            if (drawNeedHorizontalSpace && width > canvas.getWidth()) {
                float scaleX = (canvas.getWidth() - x) / drawable.getBounds().right;
                VaLog.d("CustomAsyncDrawableSpan", "drawNeedHorizontalSpace:{}, width:{}, scaleX:{}", width,
                        canvas.getWidth(), scaleX);
                // Scaling after the translate leaves the left edge at x and brings the right edge
                // to the canvas width.
                canvas.scale(scaleX, 1);
                drawable.draw(canvas);
            } else {
                drawable.draw(canvas);
            }
        } catch (Exception exception) {
            // Any failure while aligning, tinting or drawing falls back to the parent span's
            // drawing.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } finally {
            // Undoes the translate and scale on every path, including after an exception.
            canvas.restoreToCount(save);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fontMetricsInt) {
        int drawableWidth;
        if (drawable.hasResult()) {
            Rect bounds = drawable.getBounds();
            // getOrDefault returns the cached Point itself, so the max updates change it in place.
            // The put only adds new destinations.
            Point drawableSize = sizeCache.getOrDefault(drawable.getDestination(), new Point());
            drawableSize.x = Math.max(drawableSize.x, bounds.width());
            drawableSize.y = Math.max(drawableSize.y, bounds.height());
            sizeCache.put(drawable.getDestination(), drawableSize);
            drawableWidth = drawableSize.x;
        } else {
            Point drawableSize = sizeCache.get(drawable.getDestination());
            // Before loading, a width cached from an earlier load of the same destination keeps
            // the reserved space stable. Without one, the replacement text width, rounded, is
            // used.
            drawableWidth = drawableSize == null ? (int) (paint.measureText(text, start, end) + 0.5f) : drawableSize.x;
        }
        if (fontMetricsInt != null) {
            Point drawableSize = sizeCache.get(drawable.getDestination());
            int textLineHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            if (drawableSize != null && drawableSize.y > textLineHeight) {
                int half = drawableSize.y / 2;
                int quarter = textLineHeight / 4;
                fontMetricsInt.top = fontMetricsInt.ascent = -(half + quarter);
                fontMetricsInt.bottom = fontMetricsInt.descent = half - quarter;
            }
        }
        return drawableWidth;
    }
}
