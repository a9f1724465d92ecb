/*
 * Draws a filled circular bullet for the first line of each bullet list item, centred in the block
 * margin and vertically on the middle of the text. A shared static paint copies the layout's paint
 * and then takes the theme's list item style on each draw. The canvas is saved and restored around
 * drawing, and any exception is logged so that drawing of the rest of the text carries on.
 */
package io.noties.markwon.ext.custom.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.utils.LeadingMarginUtils;

public class VaBulletListItemSpan extends BulletListItemSpan {
    /**
     * Shared by every instance and overwritten at the start of each draw.
     */
    public static final Paint bulletPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final MarkwonTheme theme;
    /**
     * Reused across draws to hold the bullet's oval.
     */
    public final RectF bulletBounds = new RectF();

    public final int level;

    public VaBulletListItemSpan(@NonNull MarkwonTheme theme, int level) {
        super(theme, level);
        this.theme = theme;
        this.level = level;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return super.getLeadingMargin(first);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // draw the bullet only on the first line of the item
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {
            final int saveCount = c.save();
            try {
                // Copies size and typeface from the line's paint so that the bullet scales with
                // the text.
                bulletPaint.set(p);
                theme.applyListItemStyle(bulletPaint);

                final int margin = theme.getBlockMargin();
                final int textSize = (int) (bulletPaint.descent() - bulletPaint.ascent() + .5F);

				final int bulletWidth = theme.getBulletWidth(textSize);

				// x - is left bounds of the span (where we can draw)
				final int bulletX;
				// Example: margin 40 and bullet width 10 give x + 15 for left-to-right text and x
				// - 25 for right-to-left text, where x is the opposite edge.
				if (dir > 0) {
					// ok, draw at the given x and go right
					bulletX = x + (margin - bulletWidth) / 2;
				} else {
					// draw at x - margin
					bulletX = x - margin + (margin - bulletWidth) / 2;
				}

                // (descent + ascent) / 2 is the offset from the baseline to the text middle; with
                // ascent -30 and descent 8 it gives -10 after the cast, and subtracting half the
                // bullet width places the top.
                final int bulletY = baseline
                        // without descent we cannot center the bullet
                        + (int) ((bulletPaint.descent() + bulletPaint.ascent()) / 2F + .5F)
                        - (bulletWidth / 2);

				bulletBounds.set(
						bulletX,
						bulletY,
                        bulletX + bulletWidth,
                        bulletY + bulletWidth);

				bulletPaint.setStyle(Paint.Style.FILL);
				c.drawOval(bulletBounds, bulletPaint);
            } catch (Exception e) {
                // Only logged; the finally block still restores the canvas.
                VaLog.error("VaBulletListItemSpan", "drawLeadingMargin error");
            } finally {
                c.restoreToCount(saveCount);
            }
        }
    }
}
