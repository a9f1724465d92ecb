/*
 * Draws a two-thumb range slider in which each thumb keeps a normalized position in 0..1 that maps
 * onto a value range. setRange shifts a negative minimum up by minOffset, derives stepSize,
 * reserveRatio and stepCount from cells and reserve, and pushes the thumbs apart. getCurrentRange
 * undoes that shift to report values. onSizeChanged has to run before drawing or touch handling,
 * because it lays out the track and the Thumb boxes that drawTrack and isTouched read. A drag
 * picks activeThumb on ACTION_DOWN, moves it on each ACTION_MOVE while keeping the reserved gap,
 * and notifies OnRangeChangedListener, and SavedState carries the range and the values across
 * recreation.
 */
package com.huawei.wisescenario.musiclight.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hiscenario.BitmapLoader;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangeSeekBar extends View {
    public static final Logger LOG = LoggerFactory.getLogger(RangeSeekBar.class);

    /**
     * Bounds stored after the minOffset shift, so minValue is never negative; both stay 0 until
     * setRange succeeds.
     */
    public float minValue;

    public float maxValue;

    /**
     * Amount added to a negative minimum: setRange(-10, 10) stores 0..20 with minOffset 10. It is
     * subtracted again whenever values are reported or saved.
     */
    public float minOffset;

    /**
     * Number of whole cells the thumbs must stay apart in stepped mode, which is reserveRatio /
     * stepSize rounded up.
     */
    public int stepCount;

    /**
     * Width of one cell in normalized units, 1 / cells; it stays 0 until setRange runs.
     */
    public float stepSize;

    /**
     * reserve as a fraction of the span; this is the minimum normalized gap between the thumbs in
     * continuous mode.
     */
    public float reserveRatio;

    public float reserve;

    /**
     * A value of 1 gives continuous movement; larger values snap the thumbs to cell boundaries.
     */
    public int cells = 1;

    public int selectedColor;

    public int edgeColor;

    public RectF rangeRect = new RectF();

    public Thumb leftThumb;

    public Thumb rightThumb;

    /**
     * Chosen on ACTION_DOWN; later move, up and cancel events act on this thumb.
     */
    public Thumb activeThumb;

    public final Paint paint = new Paint();

    public int lineRadius;

    /**
     * Track geometry in pixels, set in onSizeChanged; left and right are inset by half the view
     * height.
     */
    public int left;

    public int right;

    public int top;

    public int bottom;

    public int trackWidth;

    public RangeSeekBar.OnRangeChangedListener rangeListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * RangeSeekBar initialization
     *
     * @param context context
     * @param attrs attribute set
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumb is an inner class, so it is created through this instance; both thumbs start at
        // position 0.
        this.leftThumb = this.new Thumb();
        this.rightThumb = this.new Thumb();
        // Without attributes setRange is never called, which leaves minValue, maxValue and
        // stepSize at 0 until a caller sets a range.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            try {
                this.selectedColor = typedArray.getColor(R.styleable.RangeSeekBar_hiscenarioLineColorSelected,
                    this.getResources().getColor(R.color.hiscenario_blue));
                this.edgeColor = typedArray.getColor(R.styleable.RangeSeekBar_hiscenarioLineColorEdge,
                    this.getContext().getResources().getColor(R.color.hiscenario_black10));
                this.setRange(typedArray.getFloat(R.styleable.RangeSeekBar_hiscenarioMin, 0.0F),
                    typedArray.getFloat(R.styleable.RangeSeekBar_hiscenarioMax, 1.0F),
                    typedArray.getFloat(R.styleable.RangeSeekBar_hiscenarioReserve, 0.0F),
                    typedArray.getInt(R.styleable.RangeSeekBar_hiscenarioCells, 1));
            } catch (Resources.NotFoundException exception) {
                LOG.error("Resources.NotFoundException");
            } finally {
                // This runs even when a resource lookup fails, and in that case setRange may not
                // have run.
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * Notifies the listener of the current range.
     */
    public void notifyRangeChanged() {
        if (this.rangeListener != null) {
            // Values come in caller units, with minOffset already removed.
            float[] currentRange = this.getCurrentRange();
            this.rangeListener.onRangeChanged(this, currentRange[0], currentRange[1]);
        }
    }

    /**
     * Set the range of the RangeSeekBar
     *
     * @param min minimum of range
     * @param max maximum of range
     */
    public void setRange(float min, float max) {
        // Keeps the current reserve and cells; only the bounds change.
        this.setRange(min, max, this.reserve, this.cells);
    }

    /**
     * Set the range of the RangeSeekBar
     *
     * @param min minimum of range
     * @param max maximum of range
     * @param reserve reserve of range
     * @param cells cells of range
     */
    public void setRange(float min, float max, float reserve, int cells) {
        // An empty or inverted range is ignored, and no field changes.
        if (max <= min) {
            return;
        }
        this.minOffset = 0.0F;
        if (min < 0.0F) {
            this.minOffset = Math.abs(min);
            min += this.minOffset;
            max += this.minOffset;
        }
        this.minValue = min;
        this.maxValue = max;
        // The bounds are already stored at this point. An invalid reserve (negative, or not below
        // the span) or cells below 1 therefore keeps the new bounds but leaves the old reserve,
        // cells and step values in place.
        if (reserve < 0.0F || reserve >= max - min || cells < 1) {
            return;
        }
        this.cells = cells;
        this.stepSize = 1.0F / (float) this.cells;
        this.reserve = reserve;
        this.reserveRatio = this.reserve / (max - min);
        // Rounds up. For example, span 100, reserve 25 and cells 10 give reserveRatio 0.25 and
        // stepSize 0.1; 0.25 / 0.1 is 2.5, the nonzero remainder adds 1, and truncation gives 3.
        this.stepCount = (int) (this.reserveRatio / this.stepSize
            + (float) (this.reserveRatio % this.stepSize == 0.0F ? 0 : 1));
        // min and max are reused as scratch. First the right thumb is pushed to the left position
        // plus the gap, if that still fits within 1. Then the left thumb is pulled back to the
        // right position minus the gap, if that stays at or above 0.
        if (this.cells > 1) {
            min = this.leftThumb.position + this.stepSize * (float) this.stepCount;
            if (min <= 1.0F && min > this.rightThumb.position) {
                this.rightThumb.position = min;
            }
            max = this.rightThumb.position - this.stepSize * (float) this.stepCount;
            if (max >= 0.0F && max < this.leftThumb.position) {
                this.leftThumb.position = max;
            }
        } else {
            // Continuous mode uses reserveRatio itself as the gap instead of a whole number of
            // cells.
            min = this.leftThumb.position + this.reserveRatio;
            if (min <= 1.0F && min > this.rightThumb.position) {
                this.rightThumb.position = min;
            }
            max = this.rightThumb.position - this.reserveRatio;
            if (max >= 0.0F && max < this.leftThumb.position) {
                this.leftThumb.position = max;
            }
        }
        this.invalidate();
    }

    /**
     * drawThumbs
     *
     * @param canvas target canvas
     */
    public void drawThumbs(Canvas canvas) {
        this.leftThumb.draw(canvas);
        this.rightThumb.draw(canvas);
    }

    /**
     * setRangePixels
     *
     * @param currentMin current minimum value of the progress bar
     * @param currentMax current maximum value of the progress bar
     */
    public void setRangePixels(float currentMin, float currentMax) {
        // Inputs are in caller units, so the same minOffset shift as in setRange is applied before
        // the bounds check; values outside the range are ignored.
        currentMin += this.minOffset;
        currentMax += this.minOffset;
        if (currentMin < this.minValue || currentMax > this.maxValue) {
            return;
        }
        // In stepped mode both values must be whole multiples of stepCount above minValue,
        // otherwise nothing changes.
        if (this.stepCount > 1) {
            if ((currentMin - this.minValue) % (float) this.stepCount != 0.0F) {
                return;
            }
            if ((currentMax - this.minValue) % (float) this.stepCount != 0.0F) {
                return;
            }
            this.leftThumb.position =
                (currentMin - this.minValue) / (float) this.stepCount * this.stepSize;
            this.rightThumb.position =
                (currentMax - this.minValue) / (float) this.stepCount * this.stepSize;
        } else {
            // Linear mapping: with a stored range of 0..20, a currentMin of 5 gives position 0.25.
            this.leftThumb.position = (currentMin - this.minValue) / (this.maxValue - this.minValue);
            this.rightThumb.position = (currentMax - this.minValue) / (this.maxValue - this.minValue);
        }
        this.invalidate();
    }

    /**
     * drawTrack
     *
     * @param canvas target canvas
     */
    public void drawTrack(Canvas canvas) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.edgeColor);
        // Draws divider lines at left + k * stepSize * trackWidth for k = 1 to cells - 1. With
        // cells 4 and trackWidth 400 they fall 100, 200 and 300 pixels right of left; when
        // stepSize is still 0 the lines are skipped.
        if (this.stepSize > 0.0F) {
            this.paint.setStrokeWidth((float) this.lineRadius * 0.2F);
            int cell = 1;
            while (cell < this.cells) {
                float lineX = this.stepSize * (float) cell;
                lineX = (float) this.left + lineX * (float) this.trackWidth;
                canvas.drawLine(lineX, (float) (this.top - this.lineRadius), lineX,
                    (float) (this.bottom + this.lineRadius), this.paint);
                ++cell;
            }
        }
        // The first rounded rect spans the whole travel in edgeColor as the unselected track.
        float rectLeft = (float) this.leftThumb.left;
        float rectRight = (float) this.rightThumb.left + (float) (this.rightThumb.width >> 1) * 2.0F
            + this.rightThumb.travel;
        this.rangeRect.set(rectLeft, (float) this.top, rectRight, (float) this.bottom);
        rectLeft = (float) this.lineRadius;
        canvas.drawRoundRect(this.rangeRect, rectLeft, rectLeft, this.paint);
        this.paint.setColor(this.selectedColor);
        // The second rect is drawn over the first in selectedColor. It runs from the left thumb's
        // offset to the right thumb's offset plus its width, and rangeRect is reused for both
        // rects.
        rectLeft = (float) this.leftThumb.left + (float) this.leftThumb.travel * this.leftThumb.position;
        rectRight = (float) this.rightThumb.left
            + (float) (this.rightThumb.width >> 1) * 2.0F
            + (float) this.rightThumb.travel * this.rightThumb.position;
        this.rangeRect.set(rectLeft, (float) this.top, rectRight, (float) this.bottom);
        rectLeft = (float) this.lineRadius;
        canvas.drawRoundRect(this.rangeRect, rectLeft, rectLeft, this.paint);
    }

    /**
     * onTouchEvent
     *
     * @param event touch event
     * @return boolean
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0: // MotionEvent.ACTION_DOWN:
                // When the right thumb sits at the end, the two thumbs can overlap there, so the
                // left thumb wins and can be dragged back. Otherwise the right thumb is checked
                // first.
                if (this.rightThumb.position >= 1.0F && this.leftThumb.isTouched(event)) {
                    this.activeThumb = this.leftThumb;
                } else if (this.rightThumb.isTouched(event)) {
                    this.activeThumb = this.rightThumb;
                } else if (this.leftThumb.isTouched(event)) {
                    this.activeThumb = this.leftThumb;
                } else {
                    LOG.warn("Unsupported Action Type.");
                    // Returning false on ACTION_DOWN means this view gets no further events from
                    // that gesture.
                    return false;
                }
                // switch to the pressed thumb bitmap
                if (!this.activeThumb.pressed) {
                    this.activeThumb.pressed = true;
                    this.activeThumb.bitmap = BitmapLoader.getBitmap(getContext(),
                        R.drawable.hwseekbar_default_thumb_pressed_emui);
                }
                return true;
            case 2: // MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float animValue = this.activeThumb.animValue;
                // Rises by 0.1 per move event and is capped at 1, which takes about ten moves
                // starting from 0.
                this.activeThumb.animValue = animValue >= 1.0F ? 1.0F : animValue + 0.1F;
                if (this.activeThumb == this.leftThumb) {
                    if (this.cells > 1) {
                        // Normalized finger position, 0 when left of the track; positions past the
                        // end are clamped later by setPosition.
                        float ratio = eventX < (float) this.left
                            ? 0.0F
                            : (eventX - (float) this.left) * 1.0F / (float) this.trackWidth;
                        int step = Math.round(ratio / this.stepSize);
                        int rightStep = Math.round(this.rightThumb.position / this.stepSize);
                        float position;
                        // keep stepCount cells between the thumbs, but never go below the first cell
                        do {
                            // Trace with cells 10, stepCount 3, the right thumb at 0.7 (rightStep
                            // 7) and the finger at 0.62. Step 6 gives 0.6, then 0.5, then 0.4; at
                            // step 4 the value is no longer above 7 - 3, so the loop stops. If
                            // step would drop to -1, the position computed for step 0 is kept.
                            position = (float) step * this.stepSize;
                        } while (step > rightStep - this.stepCount && --step >= 0);
                        this.leftThumb.setPosition(position);
                    } else {
                        // Continuous mode divides by trackWidth minus the right thumb's width.
                        // When the left thumb comes within reserveRatio of the right thumb, the
                        // right thumb is set to the same position and moves along with it.
                        float position = eventX < (float) this.left
                            ? 0.0F
                            : (eventX - (float) this.left) * 1.0F / (float) (this.trackWidth
                                - this.rightThumb.width);
                        this.leftThumb.setPosition(position);
                        if (position > this.rightThumb.position - this.reserveRatio) {
                            LOG.info("RightSeekBar will move simultaneously");
                            this.rightThumb.setPosition(position);
                        }
                    }
                }
                if (this.activeThumb == this.rightThumb) {
                    if (this.cells > 1) {
                        // A finger beyond right snaps the thumb to 1.
                        float position = eventX > (float) this.right
                            ? 1.0F
                            : (eventX - (float) this.left) * 1.0F / (float) this.trackWidth;
                        int step = Math.round(position / this.stepSize);
                        int leftStep = Math.round(this.leftThumb.position / this.stepSize);

                        // Raises the step until it is at least stepCount cells above the left
                        // thumb, stopping once step + 1 would exceed the cell count.
                        for (position = (float) step * this.stepSize; step < leftStep + this.stepCount
                            && step + 1 <= this.cells; ++step) {
                            // Trace with leftStep 4, stepCount 3 and the finger at 0.5. Step 5 is
                            // raised to 0.6, then to 0.7 at step 7, where the loop ends. With
                            // leftStep 8 it stops at 1.0, because step 11 would exceed 10 cells.
                            position = this.stepSize * (float) (step + 1);
                        }
                        this.rightThumb.setPosition(position);
                    } else {
                        // Continuous mode measures from the left thumb's width past left. When the
                        // gap drops below reserveRatio, the left thumb is pulled to the same
                        // position.
                        float position = eventX > (float) this.right
                            ? 1.0F
                            : (eventX - (float) this.left - (float) this.leftThumb.width) * 1.0F
                                / (float) (this.trackWidth - this.leftThumb.width);
                        this.rightThumb.setPosition(position);
                        if (position < this.leftThumb.position + this.reserveRatio) {
                            LOG.info("LeftSeekBar will move simultaneously");
                            this.leftThumb.setPosition(position);
                        }
                    }
                }
                // The listener fires on every move event, whether or not the values changed.
                this.notifyRangeChanged();
                this.invalidate();
                break;
            case 1: // MotionEvent.ACTION_UP:
            case 3:
                // switch back to the normal thumb bitmap
                if (this.activeThumb.pressed) {
                    this.activeThumb.pressed = false;
                    this.activeThumb.bitmap = BitmapLoader.getBitmap(getContext(),
                        R.drawable.hwseekbar_default_thumb_normal_emui);
                }
                // Eases animValue back to 0 after release.
                this.activeThumb.animateBack();
                this.notifyRangeChanged();
                break;
            default:
                break;
        }
        // ACTION_DOWN has already returned; every other action takes its result from View's
        // default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the parent from intercepting touch events while a thumb is dragged
     *
     * @param ev MotionEvent
     * @return whether the event was handled
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over once the finger moves; interception is
                // allowed again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets the position of the progress bar left and right sliders
     *
     * @return float[] progressBar sliders
     */
    public float[] getCurrentRange() {
        // Example: setRange(-10, 10) stores minValue 0, maxValue 20 and minOffset 10, so a thumb
        // at 0.5 reports -10 + 0.5 * 20 = 0.
        float switchRatio = this.maxValue - this.minValue;
        float moreOffset = this.minValue - this.minOffset;
        float[] currentRange = new float[2];
        currentRange[0] = moreOffset + this.leftThumb.position * switchRatio;
        currentRange[1] = moreOffset + this.rightThumb.position * switchRatio;
        return currentRange;
    }

    /**
     * onDraw
     *
     * @param canvas progressBar canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawTrack(canvas);
        this.drawThumbs(canvas);
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec desired width information set by the parent
     * @param heightMeasureSpec desired height information set by the parent
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float abScale = 1.8F;
        // Caps the height at width / 1.8, so a spec of 360 by 300 is measured as 360 by 200;
        // otherwise the default measurement is used. Spec modes are not consulted.
        if ((float) heightSize * abScale > (float) widthSize) {
            heightSize = (int) ((float) widthSize / abScale);
            this.setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * onRestoreInstanceState
     *
     * @param in progressBar instance state
     */
    @Override
    public void onRestoreInstanceState(Parcelable in) {
        FindBugs.cast(in);
        RangeSeekBar.SavedState state = (RangeSeekBar.SavedState) in;
        super.onRestoreInstanceState(state.getSuperState());
        // setRange must run first so that minOffset, minValue and stepCount are in place before
        // setRangePixels turns the saved values into positions.
        this.setRange(state.rangeMin, state.rangeMax, state.reserve, state.cells);
        this.setRangePixels(state.currentMin, state.currentMax);
    }

    /**
     * onSaveInstanceState
     *
     * @return progressBar instance state
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        RangeSeekBar.SavedState state = new RangeSeekBar.SavedState(superState);
        // minOffset is removed here so that restoring through setRange applies the same shift
        // again.
        state.rangeMin = this.minValue - this.minOffset;
        state.rangeMax = this.maxValue - this.minOffset;
        state.reserve = this.reserve;
        state.cells = this.cells;
        float[] currentRange = this.getCurrentRange();
        state.currentMin = currentRange[0];
        state.currentMax = currentRange[1];
        return state;
    }

    /**
     * onSizeChanged
     *
     * @param width progressBar width
     * @param height progressBar height
     * @param oldw progressBar oldw
     * @param oldh progressBar oldh
     */
    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // The thumb centre sits half the view height in from each side and on the vertical middle;
        // the track band is dp2px(20) tall around that middle.
        int leftOffOrRightFor = height / 2;
        int top = SizeUtils.dp2px(20.0F) / 2;
        this.left = leftOffOrRightFor;
        this.right = width - leftOffOrRightFor;
        this.top = leftOffOrRightFor - top;
        this.bottom = this.top + SizeUtils.dp2px(20.0F);
        this.trackWidth = this.right - this.left;
        this.rangeRect.set((float) this.left, (float) this.top, (float) this.right,
            (float) this.bottom);
        // The corner radius is 0.45 of the band height, just under a half-height pill.
        this.lineRadius = (int) ((float) (this.bottom - this.top) * 0.45F);
        // Both thumbs' boxes and bitmaps are rebuilt on every size change; their positions are
        // kept.
        this.leftThumb.init(leftOffOrRightFor, SizeUtils.dp2px(20.0F), this.trackWidth,
            this.getContext());
        this.rightThumb.init(leftOffOrRightFor, SizeUtils.dp2px(20.0F), this.trackWidth,
            this.getContext());
        // With a single cell, the right thumb's box is moved further right by leftThumb.left plus
        // dp2px(4).
        if (this.cells == 1) {
            this.rightThumb.left = this.leftThumb.left + this.rightThumb.left + SizeUtils.dp2px(4.0F);
            this.rightThumb.right += 0;
        }
    }

    /**
     * Set the event listener
     *
     * @param rangeListener RangeSeekBar.OnRangeChangedListener event listener
     */
    public void setOnRangeChangedListener(RangeSeekBar.OnRangeChangedListener rangeListener) {
        this.rangeListener = rangeListener;
    }


    /**
     * One draggable handle: a square box centred on the track at position 0, a normalized position
     * that shifts it by up to travel pixels, and the bitmap drawn for it.
     */
    public class Thumb {
        public float animValue = 0.0F;

        public float position;

        public int left;

        public int right;

        public int top;

        public int bottom;

        public int width;

        public int travel;

        public Bitmap bitmap;

        public boolean pressed;

        /**
         * Kept so that a new release can cancel an animation that is still running.
         */
        public ValueAnimator animator;

        /**
         * draw
         *
         * @param canvas draw canvas
         */
        public void draw(Canvas canvas) {
            // Uses the same offset formula as isTouched, so the hit box follows what is drawn.
            int offset = (int) (this.travel * this.position);
            canvas.save();
            canvas.translate((float) offset, 0.0F);
            // scale the thumb bitmap to 20dp x 20dp
            if (this.bitmap != null) {
                int targetWidth = SizeUtils.dp2px(20.0F);
                int targetHeight = SizeUtils.dp2px(20.0F);
                int bitmapWidth = this.bitmap.getWidth();
                int bitmapHeight = this.bitmap.getHeight();
                Matrix matrix = new Matrix();
                float dstWidth = (float) targetWidth;
                float srcWidth = (float) bitmapWidth;
                float dstHeight = (float) targetHeight;
                float srcHeight = (float) bitmapHeight;
                matrix.postScale(dstWidth / srcWidth, dstHeight / srcHeight);
                // The scaled copy replaces bitmap, so later frames scale an already resized image
                // until a press-state change loads a fresh one.
                this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                canvas.drawBitmap(this.bitmap, (float) this.left, (float) this.top, null);
            }

            canvas.restore();
        }

        private void updateValue(ValueAnimator update) {
                this.animValue = (float) update.getAnimatedValue();
                RangeSeekBar.this.invalidate();
        }
        /**
         * animateBack
         */
        public final void animateBack() {
                ValueChain.ofNullable(this.animator).ifPresent(animator -> {
                    animator.cancel();
                });
                // Animates from the current animValue down to 0 and redraws the outer view on each
                // frame through updateValue.
                this.animator = ValueAnimator.ofFloat(this.animValue, 0.0f);
                ValueAnimator.AnimatorUpdateListener updateMusicLightListener = update -> updateValue(update);

                this.animator.addUpdateListener(updateMusicLightListener);
                this.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins the value to exactly 0 when the animation ends or is cancelled.
                        Thumb.this.animValue = 0.0F;
                        Thumb.this.getOuterView().invalidate();
                    }
                });
                this.animator.start();
        }

        public void setPosition(float newPosition) {
            // Clamps to the range 0..1: -0.2 becomes 0 and 1.3 becomes 1.
            if (newPosition < 0.0F) {
                newPosition = 0.0F;
            }
            this.position = newPosition > 1.0F ? 1.0F : newPosition;
        }

        /**
         * init
         *
         * @param center the center point
         * @param size size
         * @param travel travel
         * @param context context
         */
        public void init(int center, int size, int travel, Context context) {
            this.width = size;
            // The box is square and centred at (center, center), so top equals left and bottom
            // equals right.
            int thumbLeft = this.left = (center - (this.width >> 1));
            this.right = (this.width >> 1) + center;
            this.top = thumbLeft;
            this.bottom = this.right;
            // Travel is the track width less dp2px(4), the farthest distance the box is shifted at
            // position 1.
            this.travel = travel - SizeUtils.dp2px(4.0F);
            this.bitmap = BitmapLoader.getBitmap(context, R.drawable.hwseekbar_default_thumb_normal_emui);
        }

        /**
         * isTouched
         *
         * @param event MotionEvent
         * @return boolean
         */
        public boolean isTouched(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            int offsetX = (int) (this.travel * this.position);
            // The hit box is the drawn box at its current offset, grown by dp2px(10) on every
            // side.
            return eventX > (float) (this.left + offsetX - SizeUtils.dp2px(10.0F))
                && eventX < (float) (this.right + offsetX + SizeUtils.dp2px(10.0F))
                && eventY > (float) (this.top - SizeUtils.dp2px(10.0F))
                && eventY < (float) (this.bottom + SizeUtils.dp2px(10.0F));
        }

        /**
         * getOuterView
         *
         * @return OuterView
         */
        final RangeSeekBar getOuterView() {
            return RangeSeekBar.this;
        }
    }

    public static class SavedState extends BaseSavedState {
        public float rangeMin;

        public float rangeMax;

        public float reserve;

        public int cells;

        public float currentMin;

        public float currentMax;

        /**
         * Creates the saved state on top of the parent's state
         *
         * @param in super state
         */
        public SavedState(Parcelable in) {
            super(in);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
         * change together.
         */
        private SavedState(Parcel source) {
            super(source);
            this.rangeMin = source.readFloat();
            this.rangeMax = source.readFloat();
            this.reserve = source.readFloat();
            this.cells = source.readInt();
            this.currentMin = source.readFloat();
            this.currentMax = source.readFloat();
        }

        /**
         * Parcelable needs this so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<RangeSeekBar.SavedState> CREATOR =
            new Parcelable.Creator<RangeSeekBar.SavedState>() {
                @Override
                public RangeSeekBar.SavedState createFromParcel(Parcel source) {
                    return new RangeSeekBar.SavedState(source);
                }

                @Override
                public RangeSeekBar.SavedState[] newArray(int size) {
                    return new RangeSeekBar.SavedState[size];
                }
            };

        /**
         * Writes the range values to the parcel
         *
         * @param parcel Parcel
         * @param flags flags
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeFloat(this.rangeMin);
            parcel.writeFloat(this.rangeMax);
            parcel.writeFloat(this.reserve);
            parcel.writeInt(this.cells);
            parcel.writeFloat(this.currentMin);
            parcel.writeFloat(this.currentMax);
        }
    }

    /**
     * Listen to the interface
     */
    public interface OnRangeChangedListener {
        /**
         * onRangeChanged
         *
         * @param rangeSeekBar the seek bar
         * @param min current minimum
         * @param max current maximum
         */
        void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max);
    }
}
