/*
 * A FrameLayout that draws a rounded-rectangle drop shadow into a bitmap and uses it as its own
 * background, padding its content by the shadow radius. When isCreateSkill is 1, the padding and
 * shadow cover only the top edge; otherwise they cover all four sides. The background is rebuilt
 * from the layout size on each size change and, after every measure pass, from the first child's
 * size plus twice the radius. If both touch attributes are set, a press swaps in the touch radius
 * and color, and a release or cancel restores the size recorded at the first layout.
 */
package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

/**
 * 这个类可以用来展示阴影区域
 */
public class ArroundShadow extends FrameLayout {
    private static final String TAG = ArroundShadow.class.getSimpleName();
    /**
     * Corner radius of the drawn rectangle, in pixels; zero when the attribute is absent.
     */
    private float cornerRadius;
    private float shadowRadius;
    private float touchShadowRadius;
    private int shadowColor;
    private int fillColor;
    private int touchShadowColor;
    private Paint paint;
    private float xOffset;
    private float yOffset;
    private int viewWidth;
    private int viewHeight;
    private float shadowAlpha;
    /**
     * Only the first non-zero size is stored in viewWidth and viewHeight; touch handling derives
     * the pressed size from it and restores it on release.
     */
    private boolean firstLayout = true;
    private boolean touched = false;
    /**
     * 1 selects the top-only shadow mode; any other value shadows all four sides.
     */
    private int isCreateSkill = 0;

    public ArroundShadow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    /**
     * create a Bitmap shadow
     *
     * @param width width
     * @param height height
     * @param shadowRadius shadow radius
     * @param shadowColor shadow color
     * @return the shadow bitmap
     */
    private Bitmap createShadowBitmap(int width, int height, float shadowRadius, int shadowColor) {
        RectF shadowRect;
        // Inset example with width 100, height 60, radius 8 and zero offsets: the default mode
        // draws (8, 8, 92, 52), and mode 1 draws (0, 8, 100, 60), touching the left, right and
        // bottom edges.
        if (isCreateSkill == 1) {
            shadowRect = new RectF(0, shadowRadius - yOffset, width, height);
        } else {
            shadowRect = new RectF(shadowRadius - xOffset, shadowRadius - yOffset,
                    width - shadowRadius - xOffset, height - shadowRadius - yOffset);
        }
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // In the layout editor preview no shadow layer is set, so only the filled rectangle is
        // drawn.
        if (!isInEditMode()) {
            paint.setShadowLayer(shadowRadius, xOffset, yOffset, shadowColor);
        }
        // A full-size ARGB_8888 bitmap uses four bytes per pixel, so a 100 by 60 view allocates
        // 24000 bytes each time the background is rebuilt.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    private void updateChildSize() {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            // Posted so the child is read after it has been laid out, when getWidth and getHeight
            // hold its real size.
            child.post(() -> applyShadowToView(child));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.ArroundShadow);
        if (typedArray == null) {
            return;
        }
        try {
            cornerRadius = typedArray.getDimension(R.styleable.ArroundShadow_cornerRadiusSkill, 0);
            shadowRadius = typedArray.getDimension(R.styleable.ArroundShadow_shadowRadius,
                    getResources().getDimension(R.dimen.arround_shadow_shadow_radius));
            xOffset = typedArray.getDimension(R.styleable.ArroundShadow_x_offset, 0);
            yOffset = typedArray.getDimension(R.styleable.ArroundShadow_y_offset, 0);
            shadowColor = typedArray.getColor(R.styleable.ArroundShadow_shadowColor,
                    getResources().getColor(R.color.arround_shadow_shadow_color, null));
            fillColor = typedArray.getColor(R.styleable.ArroundShadow_fillColor,
                    getResources().getColor(R.color.arround_shadow_fill_color, null));
            isCreateSkill = typedArray.getInteger(R.styleable.ArroundShadow_isCreateSkill, 0);
            // The -1 defaults for touch color and radius mean no press effect; onTouchEvent checks
            // for them.
            touchShadowColor = typedArray.getColor(R.styleable.ArroundShadow_touchShadowColor, -1);
            touchShadowRadius = typedArray.getDimension(R.styleable.ArroundShadow_touchShadowRadius, -1);
            // Defaults to 1, which keeps the color fully opaque once it is scaled to 255 below.
            shadowAlpha = typedArray.getFloat(R.styleable.ArroundShadow_shadowAlpha, 1);
        } catch (UnsupportedOperationException e) {
            VaLog.error(TAG, "Cannot make calls to recycled instance!");
        } finally {
            typedArray.recycle();
        }
        // Applied once after reading the attributes; for example, an alpha of 0.5 gives (int)
        // 127.5 = 127.
        shadowColor = ColorUtils.setAlphaComponent(shadowColor, (int) (shadowAlpha * 255));
        paint = new Paint();
        if (isCreateSkill == 1) {
            // Top-only padding matches the mode 1 shadow rectangle, which is inset only at the
            // top.
            setPadding(0, (int) shadowRadius, 0, 0);
        } else {
            setPadding((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);
        }
    }

    private void applyShadowToView(View child) {
        int width = child.getWidth();
        int height = child.getHeight();
        // Example: a 200 by 100 child with radius 8 gives a 216 by 116 background, leaving room
        // for the shadow on each side.
        setShadowBackground((int) (width + shadowRadius * 2), (int) (height + shadowRadius * 2));
    }

    /**
     * set a border shadow to the view
     *
     * @param width w
     * @param height h
     */
    public void setShadowBackground(int width, int height) {
        // While touched, the touch radius and color are used, and the padding follows that radius
        // on the sides the mode keeps.
        int color = shadowColor;
        float radius = shadowRadius;
        if (touched) {
            radius = touchShadowRadius;
            // The touch color is scaled by the same shadowAlpha as the normal color.
            color = ColorUtils.setAlphaComponent(touchShadowColor, (int) (shadowAlpha * 255));
        }
        // The radius is truncated, so 8.7 pixels of shadow gives 8 pixels of padding.
        int newSize = (int) radius;
        if (isCreateSkill == 1) {
            setPadding(0, newSize, 0, 0);
        } else {
            setPadding(newSize, newSize, newSize, newSize);
        }
        Bitmap bitmap = createShadowBitmap(width, height, radius, color);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        setBackground(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass posts another background rebuild sized from the first child, if there
        // is one.
        updateChildSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes are skipped because Bitmap.createBitmap rejects them.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (firstLayout) {
            firstLayout = false;
            viewWidth = w;
            viewHeight = h;
        }
        setShadowBackground(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Since -1 as an int color is opaque white, a touch color of opaque white also leaves the
        // press effect off.
        if (touchShadowRadius == -1 || touchShadowColor == -1) {
            return super.onTouchEvent(event);
        }
        // The touched flag makes repeated down events or repeated releases rebuild the background
        // only once per change.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!touched) { // 操作给touch的时候
                    touched = true;
                    // The rest size is grown by the difference in radius: with a rest width of
                    // 216, a shadow radius of 8 and a touch radius of 12, the result is 216 - 16 +
                    // 24 = 224.
                    setShadowBackground((int) (viewWidth - shadowRadius * 2 + touchShadowRadius * 2),
                            (int) (viewHeight - shadowRadius * 2 + touchShadowRadius * 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched) { // 恢复
                    touched = false;
                    setShadowBackground(viewWidth, viewHeight);
                }
                break;
            default:
                break;
        }
        // Every event, including presses that change the shadow, still goes to FrameLayout's
        // handling, and its result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * set cornerRadius
     *
     * @param cornerRadius cornerRadius
     */
    public void setCornerRadius(float cornerRadius) {
        // Stored only; it takes effect at the next background rebuild, such as a size change or
        // touch.
        this.cornerRadius = cornerRadius;
    }

    /**
     * setShadowColor
     *
     * @param color shadow color
     */
    public void setShadowColor(int color) {
        // Used as given, without the shadowAlpha scaling that attribute colors receive; it is
        // drawn at the next rebuild.
        this.shadowColor = color;
    }

    /**
     * set shadow radius
     *
     * @param shadowRadius shadow radius
     */
    public void setShadowRadius(float shadowRadius) {
        // Affects the next bitmap and later padding, but the padding set from attributes stays
        // until then.
        this.shadowRadius = shadowRadius;
    }
}
