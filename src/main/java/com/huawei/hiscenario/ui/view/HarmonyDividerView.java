/*
 * Draws a band filled with solidColor, with its height forced to dividerHeight. Rounded shapes cut
 * out near the top and bottom edges leave only curved fillets of colour at the corners. The cuts
 * use CLEAR drawing inside an offscreen layer, so they erase only this view's own fill. Colour,
 * height and which edges are cut come from XML or setColor.
 */
package com.huawei.hiscenario.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

public class HarmonyDividerView extends View {

    public boolean drawTop = true;

    public boolean drawBottom = true;

    /**
     * 40 dp in pixels, replaced by divider_height when that attribute is present.
     */
    public int dividerHeight = SizeUtils.dp2px(40.0f);

    /**
     * CLEAR erases destination pixels wherever the paint touches.
     */
    public final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public int solidColor;

    public HarmonyDividerView(Context context) {
        this(context, null);
    }

    public HarmonyDividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HarmonyDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HarmonyDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The resource colour is the default, and also the fallback when the attribute is missing.
        solidColor = getResources().getColor(R.color.hiscenario_color_sub_background);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HarmonyDividerView);
            // finally recycles the TypedArray even if a read throws.
            try {
                solidColor = typedArray.getColor(R.styleable.HarmonyDividerView_divider_solid_color,
                        getResources().getColor(R.color.hiscenario_color_sub_background));
                drawTop = typedArray.getBoolean(R.styleable.HarmonyDividerView_divider_draw_top, true);
                drawBottom = typedArray.getBoolean(R.styleable.HarmonyDividerView_divider_draw_bottom, true);
                dividerHeight = (int) typedArray.getDimension(R.styleable.HarmonyDividerView_divider_height, dividerHeight);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines the CLEAR erasing to this fill. Drawn straight onto the
        // canvas, it would also erase whatever was already drawn beneath the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        FindBugs.unused(saveCount);

        // A new Paint on each draw is why the lint warning is suppressed.
        Paint newPaint = new Paint();
        newPaint.setStyle(Paint.Style.FILL);
        newPaint.setColor(solidColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), newPaint);
        // From here on, every shape drawn with this paint erases.
        newPaint.setXfermode(clearXfermode);

        int radius = (int) getResources().getDimension(R.dimen.hiscenario_card_corner_radius_14);
        // draw top corner
        if (drawTop) {
            // The rect spans y = -r to r, so only a strip r tall is erased at the top. Its rounded
            // lower corners leave small coloured fillets at the two top corners.
            canvas.drawRoundRect(0, -radius, getWidth(), radius, radius, radius, newPaint);
        }
        //draw bottom corner
        if (drawBottom) {
            // The bottom cut starts at y = 2r - 2 dp and runs past the bottom edge, so only its
            // rounded top corners show as fillets. For example, with r = 20 px and 2 dp = 6 px,
            // erasing starts at y = 34. The start depends on radius, not on the view's height.
            canvas.drawRoundRect(0, radius*2 - SizeUtils.dp2px(2.0f), getWidth(), getHeight() + radius, radius, radius, newPaint);
        }

        // Composites the layer, with its cleared areas, back onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always dividerHeight whatever the spec; width keeps the superclass result.
        setMeasuredDimension(getMeasuredWidth(), dividerHeight);
    }

    public void setColor(@ColorInt int color) {
        this.solidColor = color;
        // Redraws with the new colour. Height is unaffected, so no layout pass is requested.
        invalidate();
    }
}
