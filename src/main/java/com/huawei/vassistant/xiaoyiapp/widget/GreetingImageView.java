/*
 * Image view that can draw the animated gradient frame from FluidColorfulFrameDrawable over its
 * image. The enable_fluid_anim attribute switches this on; when it is off, the drawable is never
 * initialized, sized, animated or drawn. When it is on, each size change gives the drawable its
 * bounds and starts its rotation. The drawable's invalidations then redraw the view, and onDraw
 * paints the frame after the image.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * GreetingImageView
 *
 */
public class GreetingImageView extends AppCompatImageView {
    public FluidColorfulFrameDrawable fluidDrawable = new FluidColorfulFrameDrawable();
    public boolean fluidEnabled = false;

    /**
     * Constructor
     *
     * @param context 内容
     * @param attrs   属性
     */
    public GreetingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first because initFluid checks fluidEnabled.
        readAttributes(context, attrs);
        initFluid(context);
    }

    private void initFluid(Context context) {
        if (fluidEnabled) {
            // Registering the view as callback routes the drawable's invalidation requests to
            // invalidateDrawable below.
            fluidDrawable.setCallback(this);
            fluidDrawable.init(context);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GreetingFluidImageView);
        fluidEnabled = typedArray.getBoolean(R.styleable.GreetingFluidImageView_enable_fluid_anim, false);
        typedArray.recycle();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        super.invalidateDrawable(who);
        if (who == fluidDrawable) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fluidEnabled) {
            fluidDrawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fluidEnabled) {
            fluidDrawable.setBounds(0, 0, w, h);
            fluidDrawable.startAnimation();
        }
    }
}
