/*
 * Clips the layout's whole drawing (background, own content and children) to a rectangle whose
 * chosen corners are rounded. draw rebuilds the clip path lazily, only when the width, height or
 * radius differs from the values recorded at the last rebuild. Round mode none skips clipping
 * entirely.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;

/**
 * 圆角卡片布局
 *
 */
public class RoundRectLayout extends RelativeLayout {
    // 没有圆角
    private static final int ROUND_MODE_NONE = 0;

    // 有圆角，四个角都为圆角
    private static final int ROUND_MODE_ROUND = 1;

    // 左上，左下为圆角
    private static final int ROUND_MODE_LEFT_ROUND = 2;

    // 上面两个角为圆角
    private static final int ROUND_MODE_TOP_ROUND = 3;

    // 右上，右下为圆角
    private static final int ROUND_MODE_RIGHT_ROUND = 4;

    // 下面两个角为圆角
    private static final int ROUND_MODE_BOTTOM_ROUND = 5;

    // 圆角模式， 默认都为圆角
    public int roundMode = ROUND_MODE_ROUND;

    /**
     * Clip outline, reused across draws and rebuilt by updatePath.
     */
    public Path path;

    // 半径
    public int radius;

    // 上次绘制的宽度
    public int lastWidth;

    // 上次绘制的高度
    public int lastHeight;

    // 上次绘制的半径
    public int lastRadius;

    public Context context;

    public RoundRectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * 刷新圆角绘制path
     */
    public final void updatePath() {
        // Records size and radius first, so draw can tell later when the path is stale.
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = radius;
        path.reset();
        switch (roundMode) {
            case ROUND_MODE_ROUND:
                path.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), radius, radius, Path.Direction.CW);
                break;
            case ROUND_MODE_RIGHT_ROUND:
                // The radii arrays hold x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, in that order. Here {0,0,r,r,r,r,0,0} rounds only the two
                // right corners.
                path.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, radius, radius, radius, radius, 0, 0}, Path.Direction.CW);
                break;
            case ROUND_MODE_LEFT_ROUND:
                path.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
                break;
            case ROUND_MODE_BOTTOM_ROUND:
                path.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, 0, 0, radius, radius, radius, radius},
                        Path.Direction.CW);
                break;
            case ROUND_MODE_TOP_ROUND:
                path.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            default:
                break;
        }
    }

    public final void init() {
        setBackground(new ColorDrawable(getResources().getColor(R.color.transparent_share, null)));

        path = new Path();

        path.setFillType(Path.FillType.EVEN_ODD);

        // The default radius comes from a theme dimension, truncated to whole pixels.
        radius = (int) context.getResources().getDimension(R.dimen.hw_theme_radius);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // 如果圆角模式为没有圆角，直接调用super的draw
        if (roundMode == ROUND_MODE_NONE) {
            super.draw(canvas);
        } else {
            // lastWidth and lastHeight start at 0, so the first draw of a view with a non-zero
            // size builds the path.
            if (getWidth() != lastWidth || getHeight() != lastHeight || lastRadius != radius) {
                updatePath();
            }
            // save and restoreToCount confine the clip to this view's drawing, so later drawing on
            // the same canvas is not clipped.
            int saveCount = canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * No redraw is requested. The new radius is used at the next draw, which rebuilds the path
     * because lastRadius differs.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }
}
