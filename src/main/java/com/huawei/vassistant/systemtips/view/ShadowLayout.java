/*
 * Draws a rounded-rectangle drop shadow into the view's own background bitmap and pads the
 * children inward so they sit inside that shadow. Construction reads the corner radius, blur
 * radius, offsets and color from XML attributes and sets the padding from them. Whenever the size
 * becomes positive, onSizeChanged renders a bitmap of exactly that size and installs it as the
 * background. onLayout does the same once if needsBackgroundUpdate has been raised.
 */
package com.huawei.vassistant.systemtips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

/**
 * 显示阴影View
 */
public class ShadowLayout extends FrameLayout {
    /**
     * Request flag for a one-shot background rebuild on the next layout; both onLayout and
     * onSizeChanged clear it before rebuilding.
     */
    public boolean needsBackgroundUpdate = false;
    public int shadowColor;
    public float shadowRadius;
    public float cornerRadius;
    public float shadowDx;
    public float shadowDy;

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(context, attrs);
    }

    /**
     * Returns zero so the installed shadow bitmap, whose intrinsic size equals the view size,
     * never feeds back into FrameLayout measurement as a minimum width or height.
     */
    @Override
    public int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsBackgroundUpdate) {
            needsBackgroundUpdate = false;
            setShadowBackground(r - l, b - t);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding is skipped for a zero width or height, since Bitmap.createBitmap rejects
        // non-positive dimensions.
        if (w > 0 && h > 0) {
            getBackground();
            needsBackgroundUpdate = false;
            setShadowBackground(w, h);
        }
    }

    /**
     * The rectangle is inset by the blur radius and by the absolute offsets on both sides, so the
     * blurred, shifted shadow stays inside the bitmap; for 200x100 with radius 10 and dy 4 it
     * spans (10,14) to (190,86). The fill color is 0, fully transparent, so only the shadow layer
     * shows in the result.
     */
    public final Bitmap createShadowBitmap(int shadowWidth, int shadowHeight) {
        RectF shadowRect = new RectF(shadowRadius, shadowRadius, shadowWidth - shadowRadius,
                shadowHeight - shadowRadius);
        boolean hasShadowDx = shadowDx != 0;
        boolean hasShadowDy = shadowDy != 0;
        if (hasShadowDy) {
            shadowRect.top += Math.abs(shadowDy);
            shadowRect.bottom -= Math.abs(shadowDy);
        }
        if (hasShadowDx) {
            shadowRect.left += Math.abs(shadowDx);
            shadowRect.right -= Math.abs(shadowDx);
        }
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The layout editor preview gets no shadow layer, only the transparent rectangle.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }

    public final TypedArray obtainStyledAttributes(
            Context context, AttributeSet attr, int[] styleAttributes) {
        return context.obtainStyledAttributes(attr, styleAttributes, 0, 0);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainStyledAttributes(context, attrs, R.styleable.ShadowLayout);
        try {
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0);
            // The blur radius defaults to 10 pixels when the attribute is absent; getDimension
            // returns every value in pixels.
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 10);
            shadowDx = a.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            shadowDy = a.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
            shadowColor = a.getColor(
                    R.styleable.ShadowLayout_sl_shadowColor, Color.parseColor("#88757575"));
        } finally {
            a.recycle();
        }
    }

    public final void initShadow(Context c, AttributeSet attrs) {
        readAttributes(c, attrs);
        // Padding is the blur radius plus the absolute offset on each axis, matching the inset in
        // createShadowBitmap; the int cast truncates, so 10.5 plus 3 gives 13.
        int xPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int yPadding = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(xPadding, yPadding, xPadding, yPadding);
    }

    public final void setShadowBackground(int w, int h) {
        VaLog.d("ShadowLayout", "setBackgroundCompat: w={} , h={}", w, h);
        Bitmap output = createShadowBitmap(w, h);
        Drawable drawable = new BitmapDrawable(getResources(), output);
        setBackground(drawable);
    }
}
