/*
 * Image view that clips its drawing to a rounded rectangle with a separate radius for each corner.
 * The radii are read from four layout attributes, and corners are square when no attributes are
 * given.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.Arrays;

public class RoundCornerImageView extends HwImageView {
    /**
     * Eight radii in Path.addRoundRect order, x then y for top-left, top-right, bottom-right and
     * bottom-left; MyClipImageView inherits this clipping.
     */
    public float[] cornerRadii;
    public RoundCornerImageView(Context context) {
        super(context);
        initCornerRadii(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCornerRadii(context, attrs);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCornerRadii(context, attrs);
    }

    public final void initCornerRadii(Context context, AttributeSet attrs) {
        cornerRadii = new float[8];
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

            // Each missing attribute defaults to 0, which leaves that corner square.
            float topCornerRadius = a.getDimension(R.styleable.RoundCornerImageView_topLeftCornerRadius, 0);
            float topRightCornerRadius = a.getDimension(R.styleable.RoundCornerImageView_topRightCornerRadius, 0);
            float bottomCornerRadius = a.getDimension(R.styleable.RoundCornerImageView_bottomLeftCornerRadius, 0);
            float bottomRightCornerRadius = a.getDimension(R.styleable.RoundCornerImageView_bottomRightCornerRadius, 0);

            // The attributes are mapped into the clockwise addRoundRect order, so the bottom-right
            // pair comes before bottom-left, and each corner uses one radius for both x and y.
            cornerRadii = new float[]{topCornerRadius, topCornerRadius, topRightCornerRadius, topRightCornerRadius,
                    bottomRightCornerRadius, bottomRightCornerRadius, bottomCornerRadius, bottomCornerRadius};
            // The TypedArray is recycled only after all four values have been read.
            a.recycle();
        } else {
            Arrays.fill(cornerRadii, 0f);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip is applied before super draws, so the image and anything else super paints stay
        // within the rounded shape.
        Path path = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        RectF f = new RectF(0, 0, width, height);
        path.addRoundRect(f, cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
