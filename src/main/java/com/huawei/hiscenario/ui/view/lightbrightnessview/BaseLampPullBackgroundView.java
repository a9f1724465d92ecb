/*
 * Draws a lamp bitmap, scaled so that 180 source pixels become 60 dp, and shows only its lower
 * part according to progress. Vertical touches set progress, clamped to min to max, and report it
 * to a listener. currentY links the values: it is the top edge of the visible lamp, equal to
 * progressHeight * (max - progress) / max. onMeasure, setCurrentProgress and onTouchEvent write
 * it, and onDraw reads it. For example, with a height of 300, max 255 and progress 85, currentY is
 * 300 * 170 / 255 = 200.
 */
package com.huawei.hiscenario.ui.view.lightbrightnessview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.BitmapLoader;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Describe a new inner view which draw lamp background image
 */
public class BaseLampPullBackgroundView extends View {
    public static final Logger logger = LoggerFactory.getLogger(BaseLampPullBackgroundView.class);

    /**
     * Kept so that onDraw can scale the bitmap using the display density.
     */
    public Context context;

    /**
     * Decoded once in the constructor and scaled again on every draw.
     */
    public Bitmap bitmap;

    public Paint paint;

    /**
     * progressWidth and progressHeight are updated by onMeasure, and progressHeight is the full
     * travel used to convert between touch position and progress.
     */
    public int progressWidth = 0;

    public int progressHeight = 0;

    /**
     * Must stay positive for the currentY and progress formulas; setMax ignores values of 0 or
     * less.
     */
    public int max = 255;

    public int min = 0;

    /**
     * Always within min to max when written through setCurrentProgress.
     */
    public int progress;

    /**
     * vertical position of the lamp, the lamp view grows from bottom to top.
     * example: currentY = mProgressHeight * (max - progress) / max
     */
    public int currentY;

    public interface OnProgressListener {
        void onProgress(int lightness);
    }

    /**
     * May be null; it is notified on touch changes only, not when setCurrentProgress is called
     * directly.
     */
    public OnProgressListener progressListener;

    public BaseLampPullBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * from XML call this
     *
     * @param context context
     * @param attrs attrs
     */
    public BaseLampPullBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * read xml configuration
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public BaseLampPullBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Without a context nothing is loaded, so bitmap stays null and onDraw returns early.
        if (context != null) {
            TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.HiscenarioLampPullBackgroundView, defStyleAttr, 0);
            // Falls back to a built-in lamp drawable when the XML does not set lampDrawableResId.
            int id = typedArray.getResourceId(R.styleable.HiscenarioLampPullBackgroundView_lampDrawableResId,
                R.drawable.hiscenario_image_lamp_light_010);
            paint = new Paint();
            bitmap = BitmapLoader.decodeResource(context.getResources(), id);
            typedArray.recycle();
        }
        setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The context null check is needed because scaleBitmap depends on the context.
        if (bitmap == null || canvas == null || context == null) {
            return;
        }
        // Three cases: a partly visible lamp when 0 < currentY < progressHeight, the whole lamp
        // when currentY <= 0, and nothing drawn, only a log line, when currentY >= progressHeight.
        if (currentY > 0 && currentY < progressHeight) {
            Bitmap scaled = scaleBitmap(context, bitmap);
            Bitmap visible = null;
            // When currentY is at or beyond the scaled bitmap's height, visible stays null and
            // nothing is drawn.
            if (scaled != null && currentY < scaled.getHeight()) {
                // keep only the lower part of the lamp, cutting currentY rows off its top
                int cutHeight = Math.min(currentY, scaled.getHeight());
                Matrix rotate = new Matrix();
                rotate.postRotate(180.0F);
                // Turning the bitmap 180 degrees moves its top rows to the bottom. Cropping from
                // the top then keeps the original lower rows, and rotating back restores the
                // orientation. For example, with a scaled height of 100 and currentY 40, the
                // bottom 60 rows are kept and drawn at y = 40, so the lamp's base stays at y =
                // 100.
                Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), rotate, true);
                Bitmap cropped = Bitmap.createBitmap(rotated, 0, 0, scaled.getWidth(), rotated.getHeight() - cutHeight,
                    null, false);
                Matrix rotateBack = new Matrix();
                rotateBack.postRotate(180.0F);
                visible = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), rotateBack, true);
            }
            if (visible != null) {
                canvas.drawBitmap(visible, 0, currentY, paint);
            }
        } else if (currentY <= 0) {
            canvas.drawBitmap(scaleBitmap(context, bitmap), 0, 0, paint);
        } else {
            logger.info("onDraw -- mCurrentY illegal value");
        }
    }

    /**
     * the scale of lamp background 180:60
     */
    public final Bitmap scaleBitmap(Context context, Bitmap source) {
        // Returns null for a missing source or context, which makes onDraw skip drawing.
        if (source == null || context == null) {
            return null;
        }
        // Pixels for 60 dp divided by 180. At a density of 3 that is 180 / 180 = 1.0; at a density
        // of 2 it is 120 / 180, about 0.67. Every call creates a new bitmap.
        float scale = DensityUtils.dipToPx(context, 60.0F) / 180.0F;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec widthMeasureSpec from View
     * @param heightMeasureSpec heightMeasureSpec from View
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        logger.info("LampPullBackGroundView onMeasure()");
        int heightSize;
        int widthSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // getMeasuredWidth and getMeasuredHeight return the size stored by the previous
        // setMeasuredDimension, so the progress extents are the last measured size, which is 0
        // before the first measure.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // mProgressWidth is the widest value at present
        progressWidth = w;
        // and mProgressHeight is the highest value
        progressHeight = h;
        // EXACTLY uses the size from the spec, AT_MOST caps it at the previous width, and
        // UNSPECIFIED uses the previous width. The height below follows the same rules.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(progressWidth, widthSize);
            } else {
                widthSize = progressWidth;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(progressHeight, heightSize);
            } else {
                heightSize = progressHeight;
            }
        }
        if (max != 0) {
            // through max and progress to decide the position of lamp
            currentY = progressHeight * (max - progress) / max;
        }
        logger.info("mProgressWidth{},mProgressHeight={}", progressWidth, progressHeight);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Moves the lamp with the touch position and reports the progress
     *
     * @param event the touch event
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        // request parent not to intercept event
        getParent().requestDisallowInterceptTouchEvent(true);
        // The raw touch y becomes the lamp top first; setCurrentProgress later replaces it with
        // the value derived from the clamped progress.
        int parentY = (int) event.getY();
        currentY = parentY;
        int tempProgress = 0;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // For UP, nothing is stored or reported unless progressHeight is positive. MOVE
                // and DOWN below still store and report 0 when the height is zero.
                if (progressHeight > 0) {
                    // This is the inverse of the currentY formula. For example, with a height of
                    // 300, y = 200 and max 255, progress is 255 * 100 / 300 = 85. A touch above
                    // the top gives a value over max, and one below the bottom gives a negative
                    // value; both are clamped, and setCurrentProgress then snaps currentY back
                    // inside the view.
                    tempProgress = max * (progressHeight - currentY) / progressHeight;
                    tempProgress = Math.max(tempProgress, min);
                    tempProgress = Math.min(tempProgress, max);
                    logger.info("onTouchEvent-progress={}", tempProgress);
                    setCurrentProgress(tempProgress);
                    if (progressListener != null) {
                        progressListener.onProgress(tempProgress);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (progressHeight != 0) {
                    // Here the value is clamped too, so the listener gets the same value that is
                    // stored. With zero height it stays 0.
                    tempProgress = max * (progressHeight - currentY) / progressHeight;
                    tempProgress = Math.max(tempProgress, min);
                    tempProgress = Math.min(tempProgress, max);
                }
                setCurrentProgress(tempProgress);
                if (progressListener != null) {
                    progressListener.onProgress(tempProgress);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, including a null event and actions such as CANCEL that change
        // nothing.
        return true;
    }

    /**
     * min is applied before max, so if min > max the result is max. For example, with min 10, max
     * 5 and progress 3, the value becomes 10 and then 5.
     */
    public void setCurrentProgress(int progress) {
        if (progress < min) {
            progress = min;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        if (0 != max) {
            // through max and progress to decide the position of lamp
            currentY = progressHeight * (max - this.progress) / max;
        }
        // Redraws so that onDraw shows the new cut.
        invalidate();
    }

    public void setMax(int max) {
        // Changing max does not re-clamp progress or recompute currentY until the next
        // setCurrentProgress call or measure.
        if (max > 0) {
            this.max = max;
        }
    }

    public void setMin(int min) {
        // Not checked against max.
        this.min = min;
    }

    public void setOnProgressValueChangeListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setProgressWidth(int width) {
        // Replaced by the measured width on the next onMeasure.
        progressWidth = width;
    }
}
