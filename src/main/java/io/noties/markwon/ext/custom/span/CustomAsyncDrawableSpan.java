/*
 * Draws an async image inside text, positioned by the requested vertical alignment, optionally
 * tinted by a colour read from the image URI, and shrunk horizontally when it would run past the
 * canvas edge. getSize and draw share the static sizeCache, keyed by destination, which keeps the
 * largest width and height seen for each image. Keeping those sizes lets a line reserve the loaded
 * size even while the drawable has no result yet. getSize also raises the font metrics so that a
 * taller image gets a taller line.
 */
package io.noties.markwon.ext.custom.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ImageSpan;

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

public class CustomAsyncDrawableSpan extends AsyncDrawableSpan {
    private static final String TAG = "CustomAsyncDrawableSpan";

    /**
     * largest drawable size seen per destination
     */
    public static final Map<String, Point> sizeCache = new HashMap<>();

    /**
     * Kept as a field so that draw and getSize can read the drawable's result, bounds and
     * destination.
     */
    public final AsyncDrawable drawable;
    public final int verticalAlign;

    public CustomAsyncDrawableSpan(
            @NonNull MarkwonTheme theme,
            @NonNull AsyncDrawable drawable,
            int verticalAlignment,
            boolean replacementTextIsLink) {
        super(theme, drawable, verticalAlignment, replacementTextIsLink);
        this.drawable = drawable;
        this.verticalAlign = verticalAlignment;
    }

    /**
     * Color.TRANSPARENT is 0, so an unreadable colour string leads to no colour filter in draw.
     */
    public final int parseHexColor(String colorStr) {
        try {
            // 尝试解析 RGB 颜色（如 FF0000）
            return Color.parseColor("#" + colorStr);
        } catch (Exception e) {
            // 如果解析失败，返回默认颜色
            return Color.TRANSPARENT;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Runs on every draw, before the result check, so the drawable gets the current canvas
        // width and text size.
        drawable.initWithKnownDimensions(SpanUtils.width(canvas, text), paint.getTextSize());

        int y1;
        final AsyncDrawable drawable = this.drawable;
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // Without a loaded result the base span draws its replacement content instead.
        if (!drawable.hasResult()) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        // capture bottom bounds of line-height
        y1 = bottom - drawable.getBounds().bottom;

        final int saveCount = canvas.save();
        try {
            // Example of centring: ascent -40, descent 10 and image height 30 give y - 20 + 5 -
            // 15, so the image top sits 30 pixels above the baseline.
            if (ImageSpan.ALIGN_CENTER == verticalAlign) {
                y1 = y - Math.abs(fm.ascent) / 2 + Math.abs(fm.descent) / 2 - (drawable.getBounds()
                        .height() / 2);
            } else if (ImageSpan.ALIGN_BASELINE == verticalAlign) {
                // Baseline alignment lifts the image by the descent so its bottom rests on the
                // baseline.
                y1 -= fm.descent;
            }
            // The URI query parameter "dark" or "light" is chosen by the current theme and holds
            // the tint as hex without the '#'.
            String colorParamName = IaUtils.isDarkTheme2(AppConfig.getAppContext()) ? "dark" : "light";
            String colorLight = SafeUri.getQueryParameter(Uri.parse(drawable.getDestination()), colorParamName);
            int colorValue = 0;
            if (!TextUtils.isEmpty(colorLight)) {
                colorValue = parseHexColor(colorLight);
            }
            // A colour of 0 means no parameter or an unparsable one, and the drawable is then
            // drawn untinted.
            if (colorValue != 0 && drawable.hasResult()) {
                drawable.getResult().setColorFilter(new SimpleColorFilter(colorValue));
            }
            // After translating, the drawable's own bounds are relative to the span's left edge
            // and its computed top.
            canvas.translate(x, y1);

            int drawRight = (int) (x + drawable.getBounds().right + 0.5F);
            // Scales only when the canvas width is known and the span is not at x 0. Example:
            // width 1000, x 600, right 500 gives drawRight 1100 and scaleX 0.8.
            boolean drawNeedHorizontalSpace = canvas.getWidth() > 0 && x > 0 && drawRight > canvas.getWidth();

            // draw
            if (drawNeedHorizontalSpace) {
                // shrink horizontally so the drawable fits into the canvas width
                float scaleX = (canvas.getWidth() - x) / drawable.getBounds().right;
                // The scale applies only to x and the canvas is restored in finally, so text drawn
                // afterwards is not scaled.
                VaLog.d(TAG, "drawNeedHorizontalSpace:{}, width:{}, scaleX:{}", drawRight, canvas.getWidth(), scaleX);
                canvas.scale(scaleX, 1f);
                drawable.draw(canvas);
            } else {
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } finally {
            // Restoring in finally undoes the translate and scale even when drawing throws.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public int getSize(
            @NonNull Paint paint,
            CharSequence text,
            int start,
            int end,
            @Nullable Paint.FontMetricsInt fontMetricsInt) {
        final int width;
        // With a result, the cached size grows to the largest bounds ever seen for this
        // destination, and the width reported is the cached width rather than the current one.
        if (drawable.hasResult()) {
            Rect bounds = drawable.getBounds();
            Point cache = sizeCache.getOrDefault(drawable.getDestination(), new Point());
            cache.x = Math.max(cache.x, bounds.width());
            cache.y = Math.max(cache.y, bounds.height());
            sizeCache.put(drawable.getDestination(), cache);
            width = cache.x;
        } else {
            // Without a result, a size cached by an earlier span with the same destination still
            // reserves room.
            Point cache = sizeCache.get(drawable.getDestination());
            if (cache != null) {
                width = cache.x;
            } else {
                // no cached size: measure the replacement text
                width = (int) (paint.measureText(text, start, end) + 0.5F);
            }
        }
        // also handle fontMetricsInt
        if (fontMetricsInt != null) {
            // Line height is raised only when the cached image height exceeds the font height.
            // Example: image height 60 and font height 40 give descent 60/2 - 40/4 = 20 and ascent
            // -(30 + 10) = -40, so the line spans 60 pixels.
            Point cache = sizeCache.get(drawable.getDestination());
            final int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            if (cache != null) {
                int heightLine = cache.y;
                if (heightLine > fontHeight) {
                    int add = heightLine / 2 - fontHeight / 4;
                    fontMetricsInt.descent = add;
                    fontMetricsInt.ascent = -(heightLine / 2 + fontHeight / 4);
                    fontMetricsInt.top = fontMetricsInt.ascent;
                    fontMetricsInt.bottom = add;
                }
            }
        }
        return width;
    }
}
