/*
 * Draws its image clipped to a circle or a rounded rectangle, and can derive its height from its
 * width. onDraw paints the drawable into an offscreen bitmap, applies a mask bitmap of the shape
 * with DST_IN so that only pixels inside the shape remain, and draws the result. Both the mask and
 * the finished bitmap are cached and reused while the view size stays the same. invalidate and
 * configuration changes drop both caches, so the next draw rebuilds them. Corner radius, shape and
 * height scale come from the roundImageViewAttrs XML attributes.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.huawei.vassistant.platform.ui.R;

import java.lang.ref.WeakReference;

/**
 * 圆角image
 *
 */
public class RoundImageView extends ImageView {
    /**
     * 圆形
     */
    public static final int TYPE_CIRCLE = 0;
    /**
     * 圆角矩形
     */
    public static final int TYPE_ROUND = 1;
    /**
     * Mask bitmap from createMaskBitmap, two pixels wider and taller than the view. It is recycled
     * and set to null when stale.
     */
    public Bitmap cachedBitmap;

    public Paint paint;

    public int borderRadius;

    public int type;

    /**
     * DST_IN keeps the destination, the drawn image, only where the source, the mask, is opaque.
     */
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * The last composited result, held weakly. onDraw reuses it only while it is still reachable,
     * not recycled and matching the current size.
     */
    public WeakReference<Bitmap> cachedRender;

    /**
     * Height-to-width ratio. Zero or any negative value turns height scaling off.
     */
    public float imageScale = -1F;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * 创建蒙层Bitmap
     *
     * @return 蒙版Bitmap
     */
    public Bitmap createMaskBitmap() {
        // Sized like the render bitmap in onDraw, so the two line up when composited.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() + 2, getHeight() + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.BLACK);
        // Any type other than TYPE_ROUND gets the circle.
        if (type == TYPE_ROUND) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, paint);
        } else {
            // The circle uses only the width. A 100 px wide view gets centre (50, 50) and radius
            // 50. This fits because onMeasure makes circle views square.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
        }
        return bitmap;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.roundImageViewAttrs, 0, 0);
        // The default radius is 10 dp converted to pixels, for example 30 px at density 3.
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.roundImageViewAttrs_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F,
                        getResources().getDisplayMetrics()));
        // Defaults are a rounded rectangle, and -1 for imageScale, which leaves the height
        // unscaled.
        type = typedArray.getInt(R.styleable.roundImageViewAttrs_type, TYPE_ROUND);
        imageScale = typedArray.getFloat(R.styleable.roundImageViewAttrs_imageScale, -1f);
        typedArray.recycle();
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // Dropping both caches makes the next onDraw composite again, so a new drawable or state
        // is picked up.
        cachedRender = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same cache reset as invalidate, but no redraw is requested here.
        cachedRender = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap cache = cachedRender == null ? null : cachedRender.get();
        if (cache != null && !cache.isRecycled()
                && cache.getWidth() == getWidth() + 2 && cache.getHeight() == getHeight() + 2) {
            // On a cache hit the composite already has the shape applied, so it is drawn with no
            // transfer mode.
            paint.setXfermode(null);
            if (canvas != null) {
                canvas.drawBitmap(cache, 0, 0, paint);
            }
            return;
        }

        // With no drawable, nothing is drawn at all.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth() + 2, getHeight() + 2, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(bitmap);
            // The drawable fills the view's width and height. The extra two-pixel border of the
            // bitmap stays transparent.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(maskCanvas);
            // The mask is built once and reused until the view size changes, or invalidate or a
            // configuration change recycles it.
            if (cachedBitmap == null || cachedBitmap.isRecycled()
                    || cachedBitmap.getWidth() != getWidth() + 2 || cachedBitmap.getHeight() != getHeight() + 2) {
                cachedBitmap = createMaskBitmap();
            }
            // reset clears every earlier setting, including the anti-aliasing set in initPaint,
            // before the mask pass.
            paint.reset();
            paint.setFilterBitmap(false);
            paint.setXfermode(xfermode);
            maskCanvas.drawBitmap(cachedBitmap, 0, 0, paint);
            paint.setXfermode(null);

            if (canvas != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            // Only a weak reference is kept, so onDraw has to rebuild once the bitmap has been
            // collected.
            cachedRender = new WeakReference<>(bitmap);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circles are forced square, using the measured width.
        if (type == TYPE_CIRCLE) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }

        // 按imageView width 按传入的scale调整imageView的height
        if (imageScale > 0f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Applied after the circle rule, so it overrides the square. Width 300 with scale 0.5
            // gives height 150. A zero width keeps the measured height.
            setMeasuredDimension(width, width > 0 ? (int) (width * imageScale) : height);
        }
    }

    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(int type) {
        // Any value other than the two types falls back to TYPE_CIRCLE.
        if (type == TYPE_CIRCLE || type == TYPE_ROUND) {
            this.type = type;
        } else {
            this.type = TYPE_CIRCLE;
        }
    }
}
