/*
 * Draws a filled rounded rectangle over the view's full bounds behind any content. The color and
 * corner radii come from XML attributes, and the color can also be set in code.
 */
package com.huawei.wisescenario.dialog.smarthome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

public class RectView extends View {

    public int color;

    public float leftCornerRadius = SizeUtils.dp2px(2.0F);

    public float rightCornerRadius = SizeUtils.dp2px(2.0F);


    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read only from the RectView styleable; the style arguments go to the
        // superclass but are not used in this lookup.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectView);
        try {
            color = typedArray.getColor(R.styleable.RectView_rectViewColor,-1);
            leftCornerRadius = typedArray.getFloat(R.styleable.RectView_rectViewLeftCornerRadius, SizeUtils.dp2px(2.0F));
            rightCornerRadius = typedArray.getFloat(R.styleable.RectView_rectViewRightCornerRadius, SizeUtils.dp2px(2.0F));
        } finally {
            typedArray.recycle();
        }
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        // The first radius becomes the corner oval's horizontal radius and the second its vertical
        // one. The shape is drawn before super.dispatchDraw, so children appear on top of it.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), leftCornerRadius, rightCornerRadius, paint);
        canvas.save();
        super.dispatchDraw(canvas);
    }

    /**
     * Only stores the color, which is applied at the next draw.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
    }

}
