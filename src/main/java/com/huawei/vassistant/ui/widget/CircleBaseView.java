/*
 * Draws a circular gauge centred in the view and sized from half its width: an outer ring, a band
 * of fading concentric rings, a ring of radial ticks and three longer marker ticks. The
 * constructor prepares five paints and the pixel sizes. onLayout finds the centre and, when the
 * centre moves, initPoints precomputes every tick segment into mLinePoints. drawBackground,
 * drawCircle and drawCircle_color only slice that shared array, so nothing is drawn before the
 * first layout. getPaintColor fills the 120-entry colour table that drawCircle_color uses.
 */
package com.huawei.vassistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;

public abstract class CircleBaseView extends View {
    private static final String TAG = "CircleBaseView";

    public static final float MAX_ANGLE = 360f;
    /**
     * A start of -90 degrees puts the first tick at the top, because screen y grows downward and
     * sin(-90) is -1.
     */
    public static final float START_ANGLE = -90f;

    private Paint mFirstBackgroundPaint;
    private Paint mSecondBackgroundPaint;
    private Paint mThirdBackgroundPaint;
    private Paint mForthBackgroundPaint;
    private Paint mProgressPaint;

    private int mLineLength;

    private int secondBackgroundOffset;
    private int thirdBackgroundOffset;

    private int secondBackgroundWidth;
    private int thirdBackgroundStart;

    private int mCenterX;
    private int mCenterY;
    /**
     * Radius in tenths of mCenterX; initOther sets it to 10, so the radius equals mCenterX.
     */
    private int circle_size_percent;
    private int circle_height_offset;
    public float mStartAngle = START_ANGLE;

    /**
     * One opaque colour per tick for drawCircle_color; its size caps both num in getPaintColor and
     * the number of coloured ticks.
     */
    private int[] mColorSet = new int[120];

    /**
     * Tick segments as four floats each (x0, y0, x1, y1), the layout Canvas.drawLines reads; null
     * until the first layout.
     */
    private float[] mLinePoints;

    /**
     * Degrees between ticks; initOther replaces this with 4, and the fixed indices in
     * drawPointCircle assume that step.
     */
    public float mAngleOffset = 1f;
    private Context mContext;

    public CircleBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initFirstBackgroundCirclePaint();
        initSecondBackgroundCirclePaint();
        initThirdBackgroundCirclePaint();
        initFouthBackgroundCirclePaint();
        initProgressPaint();
        initOther();
    }

    private void initFirstBackgroundCirclePaint() {
        mFirstBackgroundPaint = new Paint();
        Shader mFirstShader;
        // Vertical gradient from y 0 to y 500 in view pixels, clamped to its end colours outside
        // that span.
        mFirstShader = new LinearGradient(150, 0, 150, 500,
                mContext.getColor(R.color.tranning_first_background_one),
                mContext.getColor(R.color.tranning_first_background_two),
                Shader.TileMode.CLAMP);
        mFirstBackgroundPaint.setStyle(Paint.Style.STROKE);
        mFirstBackgroundPaint.setAntiAlias(true);
        mFirstBackgroundPaint.setColor(mContext.getColor(R.color.tranning_first_background_three));
        mFirstBackgroundPaint.setStrokeWidth(2f);
        mFirstBackgroundPaint.setShader(mFirstShader);
    }

    private void initSecondBackgroundCirclePaint() {
        mSecondBackgroundPaint = new Paint();
        Shader mSecondShader;
        mSecondShader = new LinearGradient(150, 0, 150, 400,
                mContext.getColor(R.color.tranning_second_background_one),
                mContext.getColor(R.color.tranning_second_background_two),
                Shader.TileMode.CLAMP);
        mSecondBackgroundPaint.setStyle(Paint.Style.STROKE);
        mSecondBackgroundPaint.setAntiAlias(true);
        mSecondBackgroundPaint.setStrokeWidth(0.5f);
        mSecondBackgroundPaint.setColor(mContext.getColor(R.color. tranning_second_background_three));
        mSecondBackgroundPaint.setShader(mSecondShader);
    }

    private void initThirdBackgroundCirclePaint() {
        mThirdBackgroundPaint = new Paint();
        mThirdBackgroundPaint.setStyle(Paint.Style.STROKE);
        mThirdBackgroundPaint.setAntiAlias(true);
        mThirdBackgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        mThirdBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mThirdBackgroundPaint.setStrokeWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.tranning_progress_circle_width));
        mThirdBackgroundPaint.setColor(mContext.getColor(R.color.tranning_third_background));
    }

    private void initFouthBackgroundCirclePaint() {
        mForthBackgroundPaint = new Paint();
        mForthBackgroundPaint.setStyle(Paint.Style.STROKE);
        mForthBackgroundPaint.setAntiAlias(true);
        mForthBackgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        mForthBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mForthBackgroundPaint.setStrokeWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.tranning_progress_circle_width));
        mForthBackgroundPaint.setColor(mContext.getColor(R.color.tranning_fouth_background));
    }

    private void initProgressPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.tranning_progress_circle_width));
        mProgressPaint.setColor(mContext.getColor(R.color.tranning_progress_paint));
        // Fills mColorSet with 120 colours stepping from the first ARGB value toward the second.
        getPaintColor(0xFF846DF8, 0xFF007DFF, 120);
    }

    private void initOther() {
        mLineLength = mContext.getResources().getDimensionPixelSize(R.dimen.tranning_line_length);
        mAngleOffset = 4f;
        circle_size_percent = 10;
        circle_height_offset = 0;
        secondBackgroundOffset = mContext.getResources()
                .getDimensionPixelSize(R.dimen.tranning_distance_circle_first_to_second);
        thirdBackgroundOffset = mContext.getResources()
                .getDimensionPixelSize(R.dimen.tranning_distance_circle_second_to_third);
        // Rings in drawSecondBackground are half a pixel apart, so this count spans
        // thirdBackgroundOffset + mLineLength pixels; offsets of 10 and 20 would give 60 rings
        // over 30 px.
        secondBackgroundWidth = 2 * (thirdBackgroundOffset + mLineLength);
        // The outer end of each tick sits at radius mCenterX minus this value.
        thirdBackgroundStart = secondBackgroundOffset + thirdBackgroundOffset + 3;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int preCenterX = mCenterX;
        int preCenterY = mCenterY;

        // The radius comes only from this x centre, so the view's width alone sets the circle's
        // size.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2 - circle_height_offset;
        VALog.w(TAG, "circle_height_offset = " + circle_height_offset);
        // Points depend on the centre, mStartAngle and mAngleOffset, but they are rebuilt only
        // when the centre moves, so later angle changes wait for such a layout.
        if (preCenterX != mCenterX || preCenterY != mCenterY) {
            initPoints();
        }
    }

    /**
     * 所有线预先计算好坐标点
     *
     */
    private void initPoints() {
        final float angleOffset = mAngleOffset;

        float xOffset = mCenterX;
        float yOffset = mCenterY;

        // With circle_size_percent 10 this is the inner tick radius. x and y use the same radii,
        // so the ticks lie on a circle.
        float xStart = (float) (mCenterX * circle_size_percent / 10 - mLineLength
                - thirdBackgroundStart);
        float yStart = (float) (mCenterX * circle_size_percent / 10 - mLineLength
                - thirdBackgroundStart);
        float xEnd = (float) (mCenterX * circle_size_percent / 10 - thirdBackgroundStart);
        float yEnd = (float) (mCenterX * circle_size_percent / 10 - thirdBackgroundStart);
        final int lineNumber = (int) (360f / angleOffset) + 1;
        final int pointNum = 4 * lineNumber;
        float[] points = new float[pointNum];
        int i = 0;
        // With step 4 from -90 this writes 90 segments, at -90, -86 … 266. Sums of whole numbers
        // stay exact in float, so the tolerance checks below match.
        for (float angle = mStartAngle; Float.compare(360f + mStartAngle, angle) > 0;
             angle += angleOffset) {
            final double angleCos = Math.cos(Math.toRadians(angle));
            final double angleSin = Math.sin(Math.toRadians(angle));
            float specialAngle = angle - mStartAngle;
            // Ticks at 0, 120 and 240 degrees past the start get an inner end 10 px nearer the
            // centre. The 360 case is never reached inside the loop.
            if (Math.abs(specialAngle - 000) < 1e-07
                    || Math.abs(specialAngle - 120) < 1e-07
                    || Math.abs(specialAngle - 240) < 1e-07
                    || Math.abs(specialAngle - 360) < 1e-07) {
                points[i++] = (float) ((xStart - 10) * angleCos) + xOffset;
                points[i++] = (float) ((yStart - 10) * angleSin) + yOffset;
            } else {
                points[i++] = (float) (xStart * angleCos) + xOffset;
                points[i++] = (float) (yStart * angleSin) + yOffset;
            }
            points[i++] = (float) (xEnd * angleCos) + xOffset;
            points[i++] = (float) (yEnd * angleSin) + yOffset;
        }

        mLinePoints = points;
    }

    /**
     * Angles count from the first tick and are clamped to 0..360, then rounded down to whole
     * steps. With step 4, start 40 and end 120 give an offset of 40 floats (tick 10) and a count
     * of 80 floats, which draws 20 ticks.
     */
    public void drawCircle(Canvas canvas, float startAngle, float endAngle, Paint paint) {
        if (mLinePoints != null) {
            if (0 > startAngle) {
                startAngle = 0;
            }
            if (!(endAngle < 360)) {
                endAngle = 360;
            }

            int offset = (int) (startAngle / mAngleOffset) * 4;
            int count = (int) ((endAngle - startAngle) / mAngleOffset) * 4;
            final int pointCount = mLinePoints.length;
            if (offset >= pointCount) {
                VALog.e(TAG, "offset beyond pointCount!");
            } else {
                if (offset + count > pointCount) {
                    VALog.w(TAG, "offset + count > pointCount, adjust it");
                    count = pointCount - offset;
                }
                canvas.drawLines(mLinePoints, offset, count, paint);
            }
        }
    }

    /**
     * Float indices 0, 120 and 240 are ticks 0, 30 and 60, which sit at 0, 120 and 240 degrees
     * only with a 4 degree step.
     */
    public void drawPointCircle(Canvas canvas, Paint paint) {
        if (mLinePoints != null) {
            canvas.drawLine(mLinePoints[0], mLinePoints[1], mLinePoints[2],mLinePoints[3], paint);
            canvas.drawLine(mLinePoints[120], mLinePoints[121], mLinePoints[122],mLinePoints[123], paint);
            canvas.drawLine(mLinePoints[240], mLinePoints[241], mLinePoints[242],mLinePoints[243], paint);
        }
    }

     /**
      * Always starts at the first tick; startAngle only shortens the span. Tick n gets
      * mColorSet[n], and the passed paint keeps the last colour set on it.
      */
     public void drawCircle_color(Canvas canvas, float startAngle, float endAngle, Paint paint) {
        int color_num = 0;
        if (mLinePoints != null) {
            if (0 > startAngle) {
                startAngle = 0;
            }
            if (!(endAngle < 360)) {
                endAngle = 360;
            }
            int offset = 0;
            int count = (int) ((endAngle - startAngle) / mAngleOffset) * 4;
            final int pointCount = mLinePoints.length;
            if (offset + count > pointCount) {
                VALog.w(TAG, "offset + count > pointCount, adjust it");
                count = pointCount - offset;
            }
            // With a 4 degree step a full turn is 90 ticks, so only the first 90 colours appear.
            for (int i = 0; i < count && color_num < 120; ) {
                float start_x = mLinePoints[i++];
                float start_y = mLinePoints[i++];
                float end_x = mLinePoints[i++];
                float end_y = mLinePoints[i++];
                paint.setColor(mColorSet[color_num++]);
                canvas.drawLine(start_x, start_y, end_x, end_y, paint);
            }
        }
    }

    /**
     * Each layer paints over the one before it, so the marker ticks end up on top.
     */
    protected void drawBackground(Canvas canvas) {
        canvas.drawCircle(mCenterX, mCenterY, mCenterX * ((float) this.circle_size_percent / 10),
                mFirstBackgroundPaint);
        drawSecondBackground(canvas);
        drawCircle(canvas, 0, MAX_ANGLE, mThirdBackgroundPaint);
        drawPointCircle(canvas, mForthBackgroundPaint);
    }

    protected Paint getProgressPaint() {
        return mProgressPaint;
    }

    /**
     * Interpolates each channel linearly and forces the result opaque. Channel value = start -
     * i*(start-end)/num, truncated, so the last entry stops one step short of endColor. Red from
     * 132 to 0 over 120 steps by 1.1, so entry 60 has red 66.
     */
    protected void getPaintColor(int startColor, int endColor, int num) {
        int startRed = (0xFF0000 & startColor) >> 16;
        int endRed = (0xFF0000 & endColor) >> 16;
        int startGreen = (0x00FF00 & startColor) >> 8;
        int endGreen = (0x00FF00 & endColor) >> 8;
        int startBlue = (0x0000FF & startColor);
        int endBlue = (0x0000FF & endColor);

        float red_f = (float) ((startRed - endRed) * 1.0 / num);
        float green_f = (float) ((startGreen - endGreen) * 1.0 / num);
        float blue_f = (float) ((startBlue - endBlue) * 1.0 / num);

        for (int i = 0; i < num; i++) {
            int mRed = (int) (startRed - i * red_f);
            int mGreen = (int) (startGreen - i * green_f);
            int mBlue = (int) (startBlue - i * blue_f);
            // Channels stay within 0..255, so adding the shifted parts equals OR-ing them.
            mColorSet[i] = (0xFF000000) + (mRed << 16) + (mGreen << 8) + mBlue;
        }
    }

    /**
     * Rings shrink by half a pixel from radius mCenterX - secondBackgroundOffset. Alpha is set
     * after each draw, so ring i+1 uses alpha secondBackgroundWidth - i. The first ring keeps
     * whatever alpha is left from the previous call.
     */
    protected void drawSecondBackground(Canvas canvas) {
        float drawRadio = mCenterX * ((float) circle_size_percent / 10) - secondBackgroundOffset;
        for (int i = 0; i < secondBackgroundWidth; i++) {
            canvas.drawCircle(mCenterX, mCenterY, drawRadio - i / 2f, mSecondBackgroundPaint);
            mSecondBackgroundPaint.setAlpha(secondBackgroundWidth - i);
        }
    }
}
