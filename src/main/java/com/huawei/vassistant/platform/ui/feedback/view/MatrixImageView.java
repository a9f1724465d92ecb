package com.huawei.vassistant.platform.ui.feedback.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片。放大拖动时通知外层（如ViewPager）不要拦截触摸，单击时回调。
 */
public class MatrixImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();

    private final RectF drawableRect = new RectF();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    private float currentScale = 1f;

    private ScaleType originalScaleType;

    private OnMovingListener onMovingListener;

    private OnSingleTapListener onSingleTapListener;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                toMatrixMode();
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale <= 1f) {
                    return false;
                }
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnMovingListener(OnMovingListener listener) {
        onMovingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        onSingleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (originalScaleType != null) {
            setScaleType(originalScaleType);
            originalScaleType = null;
        }
        super.setImageDrawable(drawable);
        currentScale = 1f;
        if (imageMatrix != null) {
            imageMatrix.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (onMovingListener != null) {
            if (currentScale > 1f && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                onMovingListener.startDrag();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onMovingListener.stopDrag();
            }
        }
        return true;
    }

    private void toMatrixMode() {
        if (getScaleType() != ScaleType.MATRIX) {
            imageMatrix.set(getImageMatrix());
            originalScaleType = getScaleType();
            setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * 应用矩阵，并把图片限制在视图范围内：小于视图时居中，大于视图时不留空边
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawableRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(drawableRect);
            imageMatrix.postTranslate(fix(drawableRect.left, drawableRect.right, getWidth()),
                fix(drawableRect.top, drawableRect.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    /**
     * 拖动开始和结束
     */
    public interface OnMovingListener {
        void startDrag();

        void stopDrag();
    }

    /**
     * 单击
     */
    public interface OnSingleTapListener {
        void onSingleTap();
    }
}
