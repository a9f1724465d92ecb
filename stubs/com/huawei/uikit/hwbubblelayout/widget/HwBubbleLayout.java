/* Stand-in for the phone maker's UI kit widget HwBubbleLayout (com.huawei.uikit.hwbubblelayout.widget); no registry serves it. A FrameLayout drawn as a rounded bubble with an arrow on its top or bottom edge. */
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowSize;
    private final int bubbleRadius;
    private ArrowDirection arrowDirection = ArrowDirection.TOP;
    private boolean arrowCenter = true;
    private int arrowPosition;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = (int) (8 * density);
        bubbleRadius = (int) (16 * density);
        paint.setColor(0xFF0A59F7);
        setWillNotDraw(false);
        updatePadding();
    }

    private void updatePadding() {
        int top = arrowDirection == ArrowDirection.TOP ? arrowSize : 0;
        int bottom = arrowDirection == ArrowDirection.BOTTOM ? arrowSize : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        updatePadding();
        invalidate();
    }

    public void setArrowPositionCenter(boolean center) {
        arrowCenter = center;
        invalidate();
    }

    /** The arrow's distance from the start edge, used when it is not centred. */
    public void setArrowPosition(int position) {
        arrowPosition = position;
        invalidate();
    }

    public void setArrowStartLocation(int location) {
        setArrowPosition(location);
    }

    /** Shadow under the bubble, as an elevation. */
    public void setShadowEnabled(boolean enabled) {
        setElevation(enabled ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = arrowDirection == ArrowDirection.TOP ? arrowSize : 0;
        float bottom = getHeight() - (arrowDirection == ArrowDirection.BOTTOM ? arrowSize : 0);
        float arrowX = arrowCenter ? getWidth() / 2f
                : Math.max(bubbleRadius + arrowSize, Math.min(getWidth() - bubbleRadius - arrowSize, arrowPosition));
        path.reset();
        path.addRoundRect(new RectF(0, top, getWidth(), bottom), bubbleRadius, bubbleRadius, Path.Direction.CW);
        if (arrowDirection == ArrowDirection.TOP) {
            path.moveTo(arrowX - arrowSize, top);
            path.lineTo(arrowX, 0);
            path.lineTo(arrowX + arrowSize, top);
        } else {
            path.moveTo(arrowX - arrowSize, bottom);
            path.lineTo(arrowX, getHeight());
            path.lineTo(arrowX + arrowSize, bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    public enum ArrowDirection {
        TOP, BOTTOM
    }
}
