/*
 * Image view that lets the user zoom and pan a drawable by editing one Matrix in MATRIX scale
 * mode. onTouchEvent feeds the tap/fling detector first, then the scale detector, then pans by how
 * far the fingers' centroid moved. A shared GestureState carries start and end points, scales and
 * fling velocity between the listener, these helpers and the zoom and sliding animations. The
 * scale computed in fitDrawableToView becomes the minimum zoom, and drags and scale changes are
 * pulled back through BoundChecker. Finished drags and pinches are reported to an optional
 * GestureCallback.
 */
package com.huawei.vassistant.platform.ui.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.vassistant.platform.ui.gestureimageview.animation.BoundChecker;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.BoundState;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.GestureState;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.GestureViewConfig;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.ImageBoundState;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.SlidingAnimation;
import com.huawei.vassistant.platform.ui.gestureimageview.animation.ZoomAnimation;

/**
 * 可对Drawable进行手势缩放、拖拽、双指捏合、单指拖拽的Image View
 */
public class GestureImageView extends AppCompatImageView {
    public final SlidingAnimation slidingAnimation = new SlidingAnimation(this);

    public final ZoomAnimation zoomAnimation = new ZoomAnimation(this);

    public final GestureState gestureState = new GestureState();

    public final GestureViewConfig viewConfig = new GestureViewConfig();

    public final GestureListener gestureListener = new GestureListener();

    public final GestureDetector gestureDetector = new GestureDetector(getContext(),
        gestureListener);

    public final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
        gestureListener);

    /**
     * Set by a pan in ACTION_MOVE and cleared on ACTION_UP after the drag is reported, so each
     * drag reports once.
     */
    public boolean dragged = false;

    /**
     * The single matrix that every zoom and pan step posts to; it is pushed to the view with
     * setImageMatrix after changes.
     */
    public Matrix imageMatrix;

    public GestureCallback callback;


    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public GestureImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw through imageMatrix instead of its own fitting.
        setScaleType(ImageView.ScaleType.MATRIX);
        imageMatrix = new Matrix();
    }

    /**
     * 返回当前缩放等级
     *
     * @return float
     */
    public Float getCurrentZoomFactor() {
        // Reads only the X scale. Every postScale in this class uses equal X and Y factors, so
        // this value stands for the whole zoom.
        float[] matrixWrapper = new float[9];
        imageMatrix.getValues(matrixWrapper);
        return matrixWrapper[Matrix.MSCALE_X];
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public final void reportGesture(final int id, final int type) {
        if (this.callback == null) {
            return;
        }
        this.callback.doGestureReport(id, type);
    }

    /*触摸操作，一个手指是滑动，两个手指是缩放*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, the event is still consumed, so nothing is zoomed or panned.
        if (getDrawable() == null) {
            return true;
        }
        // 手势识别器已处理时直接返回
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        int touchPoint = event.getPointerCount();

        PointF centroid = getCentroid(event);
        // Must run before the move handling, so a change in finger count resets the start point
        // first.
        updatePointerState(touchPoint, centroid);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 手指抬起，清除手指的数量
                gestureState.setPointerCount(0);
                // A drag that actually panned reports type 4; a tap with no pan reports nothing.
                if (dragged) {
                    reportGesture(getId(), 4);
                    dragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped at or below viewConfig.getMinScale(), so the image only pans after
                // zooming past it.
                if (getCurrentZoomFactor() <= viewConfig.getMinScale()) {
                    break;
                }
                // Pans by how far the centroid moved since the last event, then makes it the new
                // start point so the next move is measured from here.
                imageMatrix
                    .postTranslate(centroid.x - gestureState.getStartPoint().x, centroid.y - gestureState.getStartPoint().y);
                gestureState.setStartPoint(new PointF(centroid.x, centroid.y));
                // Pulls the image back by BoundChecker's centre offset right after each pan step.
                clampTranslation();
                dragged = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // 手指落，停止动画
                slidingAnimation.stopAnimation();
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (getDrawable() == null) {
            return;
        }
        // Refits on resize, because the fitted minimum scale depends on the view size.
        fitDrawableToView(getDrawable());
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public final void updatePointerState(int pointCount, PointF centroid) {
        // When a finger is added or lifted, the centroid jumps. For example, one finger at
        // (100,100) plus a second at (300,100) moves the centroid to (200,100); resetting the
        // start point stops the image from leaping 100 px.
        if (gestureState.getPointerCount() != pointCount) {
            // 手指数和缓存的手指数不相同时，手指焦点重置为当前焦点
            gestureState.setStartPoint(new PointF(centroid.x, centroid.y));
        }
        gestureState.setPointerCount(pointCount);
    }

    public final boolean isZoomOutOfRange() {
        return getCurrentZoomFactor() < viewConfig.getMinScale()
            || getCurrentZoomFactor() > viewConfig.getMaxScale();
    }

    public final void clampZoomToCenter() {
        // Only the bound that was crossed becomes the target scale. The target point is the view
        // centre, and the start scale is the current zoom, for the zoom animation.
        if (getCurrentZoomFactor() < viewConfig.getMinScale()) {
            gestureState.setEndScale(viewConfig.getMinScale());
        } else if (getCurrentZoomFactor() > viewConfig.getMaxScale()) {
            gestureState.setEndScale(viewConfig.getMaxScale());
        }
        gestureState.setEndPoint(new PointF(getWidth() / 2, getHeight() / 2));
        gestureState.setStartScale(getCurrentZoomFactor());
    }

    /**
     * 所有手指的中心焦点
     */
    public final PointF getCentroid(MotionEvent event) {
        // Mean of all pointer positions; for example, (100,100) and (300,200) give (200,150). A
        // touch event has at least one pointer, so the divisor is one or more.
        int pointCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int index = 0; index < pointCount; index++) {
            x += event.getX(index);
            y += event.getY(index);
        }
        return new PointF(x / pointCount, y / pointCount);
    }

    /**
     * 用来双击图片时放大或缩小的
     *
     * @param event event
     */
    public final void toggleZoom(MotionEvent event) {
        // At or below viewConfig.getMidScale(), a double tap zooms to viewConfig.getMaxScale() around the tap point.
        // Otherwise it zooms to viewConfig.getMinScale() around the negated top-left of the zoomed rect.
        if (getCurrentZoomFactor() <= viewConfig.getMidScale()) {
            gestureState.setEndScale(viewConfig.getMaxScale());
            gestureState.getEndPoint().x = event.getX();
            gestureState.getEndPoint().y = event.getY();
        } else {
            gestureState.setEndScale(viewConfig.getMinScale());
            // The zoom-out target point is the negation of the zoomed rect's top-left corner.
            gestureState.getEndPoint().x = -getZoomedRect().left;
            gestureState.getEndPoint().y = -getZoomedRect().top;
        }
        // The start scale is recorded so startZoomAnimation runs from the current zoom.
        gestureState.setStartScale(getCurrentZoomFactor());
    }

    public final void applyScale(ScaleGestureDetector detector) {
        // getScaleFactor is the ratio since the previous scale event, so endScale here is a
        // per-event multiplier that applyStoredScale posts onto the matrix.
        float oldZoomFactor = detector.getScaleFactor();
        // Pinching smaller while already below viewConfig.getMinScale() uses a linear remap of the detector
        // factor centred on the view instead of following the fingers.
        if (getCurrentZoomFactor() < viewConfig.getMinScale()
            && oldZoomFactor < viewConfig.getDefaultScale()) {
            // Linear remap: factor * getHighThreshold() + getLowThreshold(), applied around the
            // view centre rather than the fingers.
            float newZoomFactor = (oldZoomFactor * viewConfig.getHighThreshold())
                + viewConfig.getLowThreshold();
            gestureState.setEndScale(newZoomFactor);
            PointF focus = new PointF(getWidth() / 2, getHeight() / 2);
            gestureState.setEndPoint(focus);
            return;
        }
        gestureState.setEndScale(oldZoomFactor);
        gestureState.setEndPoint(new PointF(detector.getFocusX(),detector.getFocusY()));
    }

    /**
     * 当不发生越界时执行移动
     *
     * @param dx 横向
     * @param dy 竖向
     * @return boolean
     */
    public Boolean translateWithinBounds(float dx, float dy) {
        // BoundChecker.computeBoundOffset takes the zoomed rect, the requested move and the view
        // size, and returns the offset that is applied.
        BoundState movement = new BoundState(getZoomedRect(), dx, dy, getWidth(), getHeight());
        PointF translation = BoundChecker.computeBoundOffset(movement);
        imageMatrix.postTranslate(translation.x, translation.y);
        setImageMatrix(imageMatrix);
        // True when an offset was applied in either direction.
        return translation.x != 0 || translation.y != 0;
    }

    public final void clampTranslation() {
        // The requested move is zero, so the offset only corrects the current position.
        BoundState currentState = new BoundState(getZoomedRect(), 0f, 0f, getWidth(),
            getHeight());
        PointF translation = BoundChecker.computeCenterOffset(currentState);
        imageMatrix.postTranslate(translation.x, translation.y);
        setImageMatrix(imageMatrix);
    }

    /**
     * The drawable's intrinsic bounds mapped through imageMatrix, which gives where the image sits
     * in view coordinates; the rect is empty when there is no drawable.
     */
    private RectF getZoomedRect() {
        RectF rect = new RectF();
        if (getDrawable() == null) {
            return rect;
        }
        rect.set(0, 0, getDrawable().getIntrinsicWidth(),
            getDrawable().getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // At width 0 the view is not laid out yet; onSizeChanged fits the drawable once the view
        // has a size.
        if (getWidth() == 0 || drawable == null) {
            return;
        }
        fitDrawableToView(drawable);
    }

    public final void fitDrawableToView(Drawable drawable) {
        ImageBoundState imageBound = new ImageBoundState(
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            getWidth(), getHeight());

        // The fitted scale becomes the minimum zoom, so pinching and double-tap zoom treat the
        // fitted image as fully zoomed out.
        float minScale = BoundChecker.computeImageScale(imageBound);
        viewConfig.setMinScale(minScale);
        // Centres the unscaled drawable using integer division. For example, view 1000x800 and
        // drawable 500x400 give dx 250 and dy 200, and scaling around the view centre then keeps
        // the image centred.
        int dx = getWidth() / 2 - drawable.getIntrinsicWidth() / 2;
        int dy = getHeight() / 2 - drawable.getIntrinsicHeight() / 2;
        // Reset first so any earlier zoom or pan is discarded.
        imageMatrix.reset();
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.postScale(viewConfig.getMinScale(), viewConfig.getMinScale(), getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(imageMatrix);
    }


    /**
     * 设置缩放
     *
     * @param newZoomFactor 等级
     */
    public void setZoomFactor(float newZoomFactor) {
        // Converts the absolute target into a relative factor; for example, current zoom 2 and
        // target 3 post a factor of 1.5 around the stored end point.
        float factor = newZoomFactor / getCurrentZoomFactor();
        imageMatrix.postScale(
            factor,
            factor,
            gestureState.getEndPoint().x,
            gestureState.getEndPoint().y
        );
        clampTranslation();
    }

    public final void applyStoredScale() {
        // Posts endScale as a relative factor around endPoint, the values applyScale just set.
        imageMatrix.postScale(
            gestureState.getEndScale(),
            gestureState.getEndScale(),
            gestureState.getEndPoint().x,
            gestureState.getEndPoint().y
        );
        setImageMatrix(imageMatrix);
    }

    public final void startZoomAnimation() {
        // gestureState must already hold the start and end scale and point, as set by toggleZoom
        // or clampZoomToCenter.
        zoomAnimation.startAnimation(gestureState);
        setImageMatrix(imageMatrix);
    }
    /**
     * Gesture listener 处理多个手势同步动作
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener implements
        ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            performLongClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            toggleZoom(event);
            startZoomAnimation();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downE, MotionEvent moveE, float vx, float vy) {
            gestureState.getVelocity().x = vx;
            gestureState.getVelocity().y = vy;
            // The velocity reaches the sliding animation through gestureState.
            slidingAnimation.startAnimation(gestureState);
            return super.onFling(downE, moveE, vx, vy);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return performClick();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            applyScale(detector);
            applyStoredScale();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A pinch that left the zoom outside min..max is animated back to the crossed bound
            // around the view centre.
            if (isZoomOutOfRange()) {
                clampZoomToCenter();
                startZoomAnimation();
            }

            // Reports type 2 when zoomed in past 1 and type 3 when below 1; exactly 1 reports
            // nothing.
            if (getCurrentZoomFactor() > 1.0f) {
                reportGesture(getId(), 2);
            } else if (getCurrentZoomFactor() < 1.0f) {
                reportGesture(getId(), 3);
            }
        }
    }
}
