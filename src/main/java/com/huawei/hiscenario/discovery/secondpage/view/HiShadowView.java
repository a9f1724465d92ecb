/*
 * Paints a soft shadow in a band around its children: onMeasure pads each side flagged in
 * shadowSide by shadowRadius, and onDraw fills that band with gradients before the framework draws
 * the children on top. Sizes come from XML attributes read once at construction and from the width
 * and height cached in onSizeChanged, which every draw helper reads. Edge strips use linear
 * gradients and corners use quarter-circle radial gradients, all drawn with one shared Paint whose
 * shader each helper replaces just before drawing. A corner flagged in roundCorner gets a wide arc
 * with a clear core, which rounds the shadow's inner edge; an unflagged corner gets a small arc
 * that fades from solid to clear.
 */
package com.huawei.hiscenario.discovery.secondpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.core.R;

/**
 * Frame layout that paints a gradient shadow around its content, optionally with rounded corners.
 */
public class HiShadowView extends FrameLayout {
    /**
     * One Paint is shared by every draw helper; each helper sets its own shader on it right before
     * drawing, so the shader left from the previous call never carries over into a shape.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Cached in onSizeChanged and read by every edge and corner helper to place shapes against the
     * bottom edge; it stays 0 until the first size change.
     */
    public int height;

    /**
     * Cached alongside height in onSizeChanged; the right and bottom shapes are laid out as width
     * minus a radius.
     */
    public int width;

    /**
     * Color at the inner, opaque end of every gradient; initAttributes replaces the initial 0 with
     * the XML value or black.
     */
    public int shadowColor = 0;

    /**
     * Rebuilt on every onDraw call: three colors for edges and shadow corners, then two colors for
     * the small square-corner arcs.
     */
    public int[] gradientColors;

    /**
     * Width in pixels of the visible shadow band, and also the padding that onMeasure applies to
     * each flagged side, truncated to int there.
     */
    public float shadowRadius = 0f;

    // Sides with padding: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom
    public int shadowSide = 0x1111;

    // Rounded corners: 0x1 top-left, 0x10 bottom-left, 0x100 top-right, 0x1000 bottom-right
    public int roundCorner = 0x1111;

    /**
     * onDraw paints only when this equals 0x100; any other value leaves the shadow band empty.
     */
    public int shadowShape = 0x100;

    /**
     * Radius of the clear inner core at rounded corners; it also widens every gradient's span to
     * shadowRadius plus this value, so the opaque band itself stays shadowRadius wide.
     */
    public float shadowRoundRadius = 10F;

    public HiShadowView(@NonNull Context context) {
        this(context, null);
    }

    public HiShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so attributes are always read exactly once per
     * instance.
     */
    public HiShadowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    /**
     * Loads the shadow settings from the styleable attributes and prepares the view to draw; it
     * runs from the constructor, before any measure or draw.
     */
    public final void initAttributes(AttributeSet attrs) {
        // Renders this view into a software layer, so every gradient drawn below goes through the
        // software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; clearing this flag is what lets onDraw paint the
        // shadow.
        setWillNotDraw(false);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Hi_ShadowView);
        if (typedArray != null) {
            // The default is the platform black, so a view with no color attribute draws a black
            // shadow.
            shadowColor = typedArray.getColor(R.styleable.Hi_ShadowView_hi_shadowColor,
                    getContext().getResources().getColor(android.R.color.black));
            // Both radii default to the pixel size of 0 dp, so a view with no radius attributes
            // gets no padding; drawRadialCorner then skips its arcs because the radius is not
            // positive.
            shadowRadius = typedArray.getDimension(R.styleable.Hi_ShadowView_hi_shadowRadius,
                    DensityUtils.dipToPx(getContext(), 0f));
            shadowRoundRadius = typedArray.getDimension(R.styleable.Hi_ShadowView_hi_shadowRoundRadius,
                    DensityUtils.dipToPx(getContext(), 0f));
            // Bit masks parsed as plain ints; their defaults match the field initializers, with
            // all four sides padded, all corners rounded and the one shape onDraw accepts.
            shadowSide = typedArray.getInt(R.styleable.Hi_ShadowView_hi_shadowSide, 0x1111);
            shadowShape = typedArray.getInt(R.styleable.Hi_ShadowView_hi_shadowShape, 0x100);
            roundCorner = typedArray.getInt(R.styleable.Hi_ShadowView_hi_round_corner, 0x1111);
            // Returns the TypedArray to the framework pool; it must not be read after this.
            typedArray.recycle();
        }
        // Clears any state on the shared Paint and turns antialiasing back on for smooth arc
        // edges.
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Fills the right strip given by the rectangle; the gradient runs horizontally, so only x
     * decides the color. The caller's stops place shadowColor at width minus shadowRadius, fading
     * to clear at width.
     */
    public final void drawRightShadow(Canvas canvas, int[] gradientColors, float[] stops, float left,
            float top, float right,
            float bottom) {
        // The gradient spans R = shadowRadius + shadowRoundRadius. With width 200 and radii 20 and
        // 10 it runs from x 170 to 200, and the stop at 1/3 lands on x 180, the inner edge of the
        // padding.
        LinearGradient rightGradient = new LinearGradient(width - (shadowRadius + shadowRoundRadius), 0, width, 0,
                gradientColors, stops, Shader.TileMode.CLAMP);
        RectF rectFRight = new RectF(left, top, right, bottom);
        paint.setShader(rightGradient);
        canvas.drawRect(rectFRight, paint);
    }

    /**
     * Draws the top-left pie slice for a rounded corner, a quarter circle of radius R =
     * shadowRadius + shadowRoundRadius centered R in from both edges, so it meets the top and left
     * strips exactly.
     */
    public final void drawTopLeftShadowCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        // Start angle 180 with the fixed 90 degree sweep covers the quadrant from the left point
        // to the top point, which is the outer top-left quarter of the circle.
        drawRadialCorner(canvas, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius,
                shadowRadius + shadowRoundRadius, gradientColors, stops, Shader.TileMode.CLAMP,
                new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2,
                        (shadowRadius + shadowRoundRadius) * 2), 180f);
    }

    /**
     * Draws the top-left arc for a square corner: a quarter circle of radius shadowRadius centered
     * at the content's corner, so the fade meets the strips that run all the way to shadowRadius.
     */
    public final void drawTopLeftRoundCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, shadowRadius, shadowRadius, shadowRadius, gradientColors, stops,
                Shader.TileMode.CLAMP, new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180f);
    }

    /**
     * Mirror of the top-left shadow corner, centered R in from the right and bottom edges; start
     * angle 0 sweeps from the right point down to the bottom point.
     */
    public final void drawBottomRightShadowCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, width - (shadowRadius + shadowRoundRadius),
                height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius,
                gradientColors, stops, Shader.TileMode.CLAMP,
                new RectF(width - (shadowRadius + shadowRoundRadius) * 2,
                        height - (shadowRadius + shadowRoundRadius) * 2, width,
                        height), 0f);
    }

    /**
     * Square-corner arc at bottom-right: center (width - shadowRadius, height - shadowRadius),
     * angles 0 to 90.
     */
    public final void drawBottomRightRoundCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, width - shadowRadius, height - shadowRadius, shadowRadius, gradientColors,
                stops, Shader.TileMode.CLAMP,
                new RectF(width - shadowRadius * 2, height - shadowRadius * 2, width,
                        height), 0f);
    }

    /**
     * Rounded top-right corner; angles 270 to 360 span from the top point to the right point of
     * the circle centered R in from the top and right edges.
     */
    public final void drawTopRightShadowCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, width - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius,
                shadowRadius + shadowRoundRadius, gradientColors, stops, Shader.TileMode.CLAMP,
                new RectF(width - (shadowRadius + shadowRoundRadius) * 2, 0, width,
                        (shadowRadius + shadowRoundRadius) * 2), 270f);
    }

    /**
     * Square-corner arc at top-right, centered shadowRadius in from the top and right edges,
     * angles 270 to 360.
     */
    public final void drawTopRightRoundCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, width - shadowRadius, shadowRadius, shadowRadius, gradientColors, stops,
                Shader.TileMode.CLAMP, new RectF(width - shadowRadius * 2, 0, width,
                        shadowRadius * 2), 270f);
    }

    /**
     * Paints the shadow in layers: the strips and rounded-corner slices share one gradient setup,
     * then the remaining square corners are drawn with a second setup. Its sixteen roundCorner
     * branches cover every combination of the four corner bits, so exactly one runs when the outer
     * checks pass.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resets the shared Paint on every frame so nothing from the previous frame, such as a
        // shader, carries into this one.
        paint.reset();
        paint.setAntiAlias(true);
        // Default two-color ramp from shadowColor to 0xFFFFFF, which as an ARGB int has alpha 0
        // and is fully clear. Every branch below overwrites it.
        gradientColors = new int[]{shadowColor, 0xFFFFFF};
        // Any other shadowShape value paints nothing, even though onMeasure still pads the flagged
        // sides.
        if (shadowShape == 0x100) {
            // Drawing requires all four side bits. If any side is unflagged, no shadow is painted,
            // although the flagged sides still get padding.
            if ((shadowSide & 0x1) == 0x1 && ((shadowSide & 0x100) == 0x100)
                    && ((shadowSide & 0x10) == 0x10) && ((shadowSide & 0x1000) == 0x1000)) {
                // All four corners rounded: every corner gets a wide pie slice, and each strip
                // stops R short of both of its ends. With width 200, height 100 and radii 20 and
                // 10, R is 30, the top strip covers x 30 to 170 and the left strip covers y 30 to
                // 70.
                if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Stops {s, s, 1} with s = shadowRoundRadius / R. Against the colors {clear,
                    // shadowColor, clear}, this keeps the inner s of each span clear, jumps to
                    // solid at s, and fades out by the outer edge.
                    float[] stops = getStops();
                    // The three colors must match the three stops one to one, since the gradient
                    // constructors reject arrays of unequal length.
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    // Top strip from x = R to width - R and y 0 to R, which leaves both top
                    // corners to their pie slices.
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    // The argument order is top, right, bottom: the strip covers x 0 to R and y R
                    // to height - R.
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    // Bottom strip from x R to width - R and y height - R to height, between the
                    // two bottom slices.
                    drawBottomShadow(canvas, gradientColors, stops,
                            shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRoundRadius - shadowRadius, height);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    // Right strip from x width - R to width and y R to height - R; the last corner
                    // is drawn after it.
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRoundRadius - shadowRadius);
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Only the top-left corner is rounded. Strips reach within shadowRadius of
                    // each square corner, and small arcs fill those three corners afterwards.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    // Ends at width - shadowRadius because the top-right corner is square; its arc
                    // covers the last shadowRadius.
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius, width - shadowRadius, height);
                    // Starts at y shadowRadius, since the top-right corner needs no R-sized gap.
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius);
                    // Second pass for the square corners: solid at 1% of the radius and clear at
                    // its edge, with the two colors matching the two stops. For shadowRadius 20
                    // the color fades over 20 px from the content corner.
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    // The square-corner arcs have radius shadowRadius, so they cover only the
                    // padding square at each corner.
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Only the bottom-left corner is rounded; the same two-pass pattern applies
                    // with the wide slice at bottom-left and small arcs at the other three
                    // corners.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    // The top strip spans x shadowRadius to width - shadowRadius because both top
                    // corners are square here.
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Only the bottom-right corner is rounded, so the bottom and right strips stop
                    // R short of it.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius - shadowRoundRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Only the top-right corner is rounded; the top strip stops at width - R and
                    // the right strip starts at y R.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Top-left and bottom-left rounded: the left strip keeps an R gap at both
                    // ends, and the right-hand corners get square arcs.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Top-left and bottom-right rounded; the two wide slices are drawn before the
                    // strips, then square arcs fill the top-right and bottom-left corners.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius - shadowRoundRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Both top corners are rounded, so the top strip runs from R to width - R, and
                    // the bottom corners get square arcs.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Both bottom corners are rounded, so the bottom strip runs from R to width -
                    // R, and the top corners get square arcs.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius - shadowRoundRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Top-right and bottom-left rounded, the diagonal opposite of the top-left and
                    // bottom-right case above.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Both right corners are rounded, so the right strip runs from y R to height -
                    // R, and the left corners get square arcs.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius - shadowRoundRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // Every corner except top-right is rounded, so only that corner falls to the
                    // square-arc pass.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRoundRadius - shadowRadius, height);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRoundRadius - shadowRadius);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Every corner except bottom-right is rounded; the top-right slice is drawn
                    // after the right strip, and the bottom-right corner gets the only square arc.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius);
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) == 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Every corner except bottom-left is rounded; only that corner gets a square
                    // arc.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawTopLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius - shadowRoundRadius);
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) == 0x10) && ((roundCorner & 0x1000) == 0x1000)
                        && ((roundCorner & 0x100) == 0x100)) {
                    // Every corner except top-left is rounded; only that corner gets a square arc.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    drawBottomLeftShadowCorner(canvas, gradientColors, stops);
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius + shadowRoundRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius - shadowRoundRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, width, height - shadowRadius - shadowRoundRadius);
                    drawTopRightShadowCorner(canvas, gradientColors, stops);
                    drawBottomRightShadowCorner(canvas, gradientColors, stops);
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                } else if ((roundCorner & 0x1) != 0x1 && ((roundCorner & 0x10) != 0x10) && ((roundCorner & 0x1000) != 0x1000)
                        && ((roundCorner & 0x100) != 0x100)) {
                    // No corner is rounded: there are four strips and no pie slices, then all four
                    // corners get square arcs.
                    float[] stops = getStops();
                    gradientColors = new int[] {0xFFFFFF, shadowColor, 0xFFFFFF};
                    // The top strip still uses the three-stop gradient, so its inner
                    // shadowRoundRadius rows stay clear even though no corner is rounded.
                    drawTopShadow(canvas, gradientColors, stops, shadowRadius,
                            width - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftShadow(canvas, gradientColors, stops, shadowRadius,
                            shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomShadow(canvas, gradientColors, stops, shadowRadius,
                            height - shadowRadius - shadowRoundRadius, width - shadowRadius, height);
                    drawRightShadow(canvas, gradientColors, stops, width - shadowRadius - shadowRoundRadius,
                            shadowRadius, width, height - shadowRadius);
                    // Switches to the two-stop setup for the four corner arcs drawn below.
                    stops = new float[] {0.01f, 1f};
                    gradientColors = new int[]{shadowColor, 0xFFFFFF};
                    drawTopLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomLeftRoundCorner(canvas, gradientColors, stops);
                    drawBottomRightRoundCorner(canvas, gradientColors, stops);
                    drawTopRightRoundCorner(canvas, gradientColors, stops);
                }
            }
        }
    }

    /**
     * Fills the top strip from x to right and from y 0 to bottom; the gradient is vertical, so
     * only y decides the color.
     */
    public final void drawTopShadow(Canvas canvas, int[] gradientColors, float[] stops, float x,
            float right, float bottom) {
        // The gradient starts at y = R and runs up to y 0. With radii 20 and 10, the stop at 1/3
        // is y 20, so rows 20 to 30 are clear and the fade runs from y 20 up to y 0.
        LinearGradient topGradient =
                new LinearGradient(0, shadowRadius + shadowRoundRadius, 0, 0,
                        gradientColors, stops, Shader.TileMode.CLAMP);
        RectF rectFTop = new RectF(x, 0, right, bottom);
        paint.setShader(topGradient);
        canvas.drawRect(rectFTop, paint);
    }

    /**
     * Square-corner arc at bottom-left: center (shadowRadius, height - shadowRadius), angles 90 to
     * 180, from the bottom point to the left point.
     */
    public final void drawBottomLeftRoundCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, shadowRadius, height - shadowRadius, shadowRadius, gradientColors, stops,
                Shader.TileMode.CLAMP,
                new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90f);
    }

    /**
     * Rounded bottom-left pie slice of radius R, centered R in from the left and bottom edges so
     * it meets both adjacent strips.
     */
    public final void drawBottomLeftShadowCorner(Canvas canvas, int[] gradientColors, float[] stops) {
        drawRadialCorner(canvas, shadowRadius + shadowRoundRadius,
                height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius,
                gradientColors, stops, Shader.TileMode.CLAMP,
                new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2,
                        (shadowRadius + shadowRoundRadius) * 2, height), 90f);
    }

    /**
     * Fills the left strip from x 0 to right and from top to bottom; the gradient is horizontal,
     * so every row shares one color ramp.
     */
    public final void drawLeftShadow(Canvas canvas, int[] gradientColors, float[] stops, float top,
            float right, float bottom) {
        // The gradient runs from x = R toward x 0, so the solid color sits at x = shadowRadius,
        // the inner edge of the left padding.
        LinearGradient leftGradient =
                new LinearGradient(shadowRadius + shadowRoundRadius, 0, 0, 0,
                        gradientColors, stops, Shader.TileMode.CLAMP);
        RectF rectFLeft = new RectF(0, top, right, bottom);
        paint.setShader(leftGradient);
        canvas.drawRect(rectFLeft, paint);
    }

    /**
     * Fills the bottom strip with a vertical gradient whose position depends only on height, not
     * on the rectangle passed in.
     */
    public final void drawBottomShadow(Canvas canvas, int[] gradientColors, float[] stops, float left,
            float top, float right, float bottom) {
        // The gradient spans y height - R to height. With height 100 and radii 20 and 10, solid
        // sits at y 80 and fades to clear at 100.
        LinearGradient bottomGradient =
                new LinearGradient(0, height - (shadowRadius + shadowRoundRadius), 0, height,
                        gradientColors, stops, Shader.TileMode.CLAMP);
        RectF rectFBottom = new RectF(left, top, right, bottom);
        paint.setShader(bottomGradient);
        canvas.drawRect(rectFBottom, paint);
    }

    /**
     * Builds the stops for the three-color gradients. The first two stops are equal, so the color
     * jumps from clear to shadowColor instead of blending; with radii 20 and 10 the result is
     * {0.333, 0.333, 1}.
     */
    public final float[] getStops() {
        float[] stops = {
                shadowRoundRadius / (shadowRadius + shadowRoundRadius),
                shadowRoundRadius / (shadowRadius + shadowRoundRadius),
                1.0f
        };
        return stops;
    }

    /**
     * Shared corner painter: it sets a radial shader on the shared Paint and draws a 90 degree pie
     * slice of the given rectangle, starting at start degrees measured clockwise from the positive
     * x axis.
     */
    public final void drawRadialCorner(Canvas canvas, float centerX, float centerY, float radius,
            int[] gradientColors, float[] stops, Shader.TileMode tile, RectF rect, float start) {
        // RadialGradient rejects a non-positive radius, so this early return keeps zero-radius
        // corners from throwing; in that case nothing is drawn and the Paint keeps its previous
        // shader.
        if (radius <= 0) {
            return;
        }
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius,
                gradientColors, stops, tile);
        paint.setShader(radialGradient);
        // With useCenter true the arc closes through the rectangle's center, giving a pie slice
        // rather than a thin curve, so the whole corner square is filled.
        canvas.drawArc(rect, start, 90f, true, paint);
    }

    /**
     * Pads each flagged side by shadowRadius so the children sit inside the band that onDraw
     * paints.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The padding is shadowRadius cast to int, so a radius of 20.7 px gives 20 px of padding
        // while the gradients still use 20.7.
        setPadding((shadowSide & 0x1) == 0x1 ? (int) shadowRadius : 0,
                (shadowSide & 0x10) == 0x10 ? (int) shadowRadius : 0,
                (shadowSide & 0x100) == 0x100 ? (int) shadowRadius : 0,
                (shadowSide & 0x1000) == 0x1000 ? (int) shadowRadius : 0);
        // Measures a second time so the children's sizes account for the padding set just above;
        // the first pass ran with the earlier padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps width and height in step with the view's size; onDraw reads them on the next frame.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.width = w;
    }
}
