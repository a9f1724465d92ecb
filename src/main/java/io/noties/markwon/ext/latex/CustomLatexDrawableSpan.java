/*
 * Draws a LaTeX image span so that it sits vertically centred on the text line, tinted white or
 * black to match the app theme. A static cache keeps, for each formula destination, the largest
 * width and height seen so far. getSize reads that cache to report the span's width, and it
 * stretches the line's font metrics when the formula is taller than the text. draw paints only
 * once the async drawable has a result. If painting throws, draw falls back to the superclass.
 */
package io.noties.markwon.ext.latex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

import java.util.HashMap;
import java.util.Map;

public class CustomLatexDrawableSpan extends AsyncDrawableSpan {
    // Largest size seen for each formula, keyed by destination
    public static final Map<String, Point> sizeCache = new HashMap<>();
    @NonNull
    public final AsyncDrawable asyncDrawable;
    /**
     * The superclass always receives the fixed value 2, not the alignment argument. The drawable
     * is also kept in a field for the overrides below.
     */
    public CustomLatexDrawableSpan(@NonNull MarkwonTheme theme, @NonNull AsyncDrawable drawable, int dynamicDrawableSpanAlignment, boolean replacementSpan) {
        super(theme, drawable, 2, replacementSpan);
        asyncDrawable = drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0L) int start, @IntRange(from = 0L) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        AsyncDrawable drawable = asyncDrawable;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Until the loader has set a result, nothing is painted, but getSize may already reserve
        // space from the cache.
        if (drawable.hasResult()) {
            int stateCount = canvas.save();
            try {
                // This centres the image on the glyphs' middle. For example, with y=50,
                // ascent=-30, descent=8 and a bounds height of 40, transY is 50-15+4-20=19. The
                // halves use integer division.
                float transY = y -
                        Math.abs(fontMetrics.ascent) / 2 +
                        Math.abs(fontMetrics.descent) / 2 -
                        (drawable.getBounds().height() / 2);
                canvas.translate(x, transY);
                // The result is drawn with the span drawable's bounds, which the size resolver may
                // have scaled down.
                drawable.getResult().setBounds(drawable.getBounds());
                // SRC_IN keeps the bitmap's alpha but replaces its colour, so the formula follows
                // the dark or light theme. If the result is not a BitmapDrawable, the cast throws
                // and the catch falls back to super.draw.
                int color = IaUtils.isDarkTheme2(AppConfig.getAppContext()) ? Color.WHITE : Color.BLACK;
                ((BitmapDrawable)drawable.getResult()).getPaint().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                drawable.draw(canvas);
            } catch (Exception e) {
                // The translation is undone before the fallback draws at x and y.
                canvas.restoreToCount(stateCount);
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            } finally {
                canvas.restoreToCount(stateCount);
            }
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        int width;

        // getOrDefault returns a fresh zero Point for a new destination, and the put stores it.
        // For example, a cached 100x50 combined with bounds of 120x40 becomes 120x50.
        if (asyncDrawable.hasResult()) {
            Rect bounds = asyncDrawable.getBounds();

            // Size caching logic starts
            Point currentSize = sizeCache.getOrDefault(asyncDrawable.getDestination(), new Point());
            // Always take the size max value to avoid shaking
            currentSize.x = Math.max(currentSize.x, bounds.width());
            currentSize.y = Math.max(currentSize.y, bounds.height());
            sizeCache.put(asyncDrawable.getDestination(), currentSize);
            width = currentSize.x;
        } else {
            Point currentSize = sizeCache.get(asyncDrawable.getDestination());
            // Before any result exists for this destination, the span takes the width of the raw
            // text rounded to the nearest pixel, so layout has a sensible width while rendering is
            // pending.
            width = currentSize == null ? (int) (paint.measureText(text, start, end) + .5F) : currentSize.x;
        }

        // The metrics are changed even when no result is present yet, as long as the cache already
        // holds a size.
        if (fontMetricsInt != null) {
            Point currentSize = sizeCache.get(asyncDrawable.getDestination());
            int originalHeight = fontMetricsInt.bottom - fontMetricsInt.top;

            // Only in the case where the size can be obtained from the cache and the cache is larger than the default font metric
            if (currentSize != null && currentSize.y > originalHeight) {
                // Half of the cached height, shifted by a quarter of the original line height
                int above = currentSize.y / 2;
                int below = originalHeight / 4;
                // Modify font metric information
                fontMetricsInt.top = fontMetricsInt.ascent = -(currentSize.y / 2 + below);
                fontMetricsInt.bottom = fontMetricsInt.descent = above - below;
            }
        }
        return width;
    }
}
