/*
 * Draws one filled circle centred in the view with an even shadow around it. Its colours and
 * shadow blur come from XML attributes. Every constructor passes through initView, which sets up
 * the single shared Paint once. onDraw then shrinks the circle's radius by the shadow radius so
 * the blur stays inside the view.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

public class CircleShadow extends View {

    private static final String TAG = "CircleShadow";

    /**
     * The default of 10 only survives when no attributes are given; with attributes, a missing
     * cs_shadowRadius reads as 0.
     */
    private float shadowRadius = 10;

    private Paint paint = new Paint();

    private Context context;

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] styleable) {
        return context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
    }

    public CircleShadow(Context context) {
        this(context, null);
    }

    public CircleShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Without attributes no shadow layer or colour is set on the paint, yet onDraw still
        // subtracts the default radius of 10.
        if (context == null || attrs == null) {
            VaLog.debug(TAG, "context is null or attrs is null");
            return;
        }

        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.CircleShadow);

        int shadowColor;
        int circleColor;
        try {
            shadowRadius = typedArray.getDimension(R.styleable.CircleShadow_cs_shadowRadius, 0);
            shadowColor = typedArray.getColor(R.styleable.CircleShadow_cs_shadowColor, Color.BLACK);
            circleColor = typedArray.getColor(R.styleable.CircleShadow_cs_circleColor, Color.WHITE);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            typedArray.recycle();
        }

        paint.setColor(circleColor);
        // Zero x and y offsets centre the shadow, so it spreads equally on all sides.
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 100 and shadow 10 give 50 - 10 = 40; a shadow larger than half the
        // width clamps the radius to 0.
        float offset = getWidth() / 2f - shadowRadius;
        float radius = offset < 0 ? 0 : offset;
        canvas.drawCircle(getWidth() * 1f / 2f, getHeight() * 1f / 2f, radius, paint);
    }
}
