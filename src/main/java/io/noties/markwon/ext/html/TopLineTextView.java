/*
 * Draws a horizontal line across the full view width at the top of the text's ascent, on top of
 * normal TextView drawing, but only while the showTopLine flag is set. The line's paint is built
 * once in the constructor, taking the text color at that moment.
 */
package io.noties.markwon.ext.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * class TopLineTextView
 */
public class TopLineTextView extends TextView {

    public Paint linePaint;

    public boolean showTopLine;

    /**
     * The constructor of TopLineTextView.
     *
     * @param context context
     */
    public TopLineTextView(Context context) {
        super(context);
        initLinePaint();
    }

    public final void initLinePaint() {
        linePaint = new Paint();
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTopLine) {
            // Baseline minus the absolute ascent gives the top of the ascent; e.g. baseline 40 and
            // ascent -30 put the line at y 10.
            float topY = getBaseline() - Math.abs(getPaint().getFontMetrics().ascent);
            canvas.drawLine(0, topY, getWidth(), topY, linePaint);
        }
    }

    /**
     * set show top line
     *
     * @param topLine is show top line
     */
    public void setShowTopLine(boolean topLine) {
        // Only stores the flag; the line appears or disappears on the next onDraw, since nothing
        // here requests a redraw.
        showTopLine = topLine;
    }
}
