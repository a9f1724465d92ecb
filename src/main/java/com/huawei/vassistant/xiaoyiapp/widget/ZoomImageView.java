/*
 * Shows an image behind a dark mask with an open crop frame, lets the user drag and pinch-zoom the
 * image inside that frame, and writes the framed part out as a JPEG. Every move goes onto one
 * shared scaleMatrix. Touches pass through dispatchTouchEvent and onTouchEvent into
 * onPointerAction. After a gesture or animation, checkBorder shifts the image so it covers the
 * frame again, and zoomToScale enlarges it when it became too small. The first global layout after
 * a new image fits it with calcBaseScale and initScaleMatrix, while changes post message codes 1
 * to 4 to a background handler thread that saves the crop and calls OnScaleListener.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.android.os.FileUtilsEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hwdevicemanager.internal.util.HwLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.avatar.SmartAvatarOutScreenShapeUtil;
import com.huawei.vassistant.xiaoyiapp.util.BitmapOutputer;
import com.huawei.vassistant.xiaoyiapp.util.TextColorUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Optional;

/**
 * APP壁纸裁剪自定义View
 *
 */
public class ZoomImageView extends androidx.appcompat.widget.AppCompatImageView implements
    ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ZoomImageView";
    /**
     * True when either system property is non-empty; here it decides whether checkBorder records
     * offsetX and offsetY.
     */
    public static final boolean isFoldDisplay = !SystemPropertiesEx.get("ro.config.hw_fold_disp")
        .isEmpty() || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();
    /**
     * Last cropped image, set by saveCropBitmap and by message 5 on the handler thread and read by
     * getTimeColor; null when no crop could be made.
     */
    public Bitmap cropBitmap;
    /**
     * The one matrix that initial fitting, drags, pinch steps, animations and border correction
     * all post onto. It becomes visible only through setImageMatrix, and initScaleMatrix replaces
     * it with a new instance.
     */
    public Matrix scaleMatrix;
    /**
     * Smaller on-screen side of the image in pixels, refreshed as a side effect of
     * isScaleBelowLimit; ACTION_POINTER_UP zooms back when it is below cropWidth, and 0 means not
     * yet measured.
     */
    public int diameter;

    /**
     * Alpha of the translucent mask: set to 127 once a drag passes 15 px, and raised by
     * animateTranslate toward 254 (127 + 127 × 1.0) as the snap-back finishes.
     */
    public int maskAlpha = 127;
    /**
     * Cover scale from calcBaseScale: the larger of cropWidth/bitmapWidth and
     * cropHeight/bitmapHeight, so both sides of the image at least fill the frame; layoutCropOval
     * multiplies it further.
     */
    public float baseScale;
    /**
     * Zoom-in limit, five times baseScale as computed before any extra factor;
     * isScaleOverThreshold rejects growing steps once the matrix scale is above it.
     */
    public float maxScale;
    /**
     * Crop frame size in pixels, from layout attributes or setters; the frame is centred
     * horizontally in the view and starts at cropTop. Zero or negative sizes make
     * getCropBitmapInternal return empty.
     */
    public int cropWidth;
    public int cropHeight;
    /**
     * 羽化安全内边距
     */
    public float featherInset;

    /**
     * 缩放尺寸阈值
     */
    public int scaleThreshold;
    public boolean isDiyEntrance = false;
    /**
     * True from each new image until the next global layout has fitted it; while set,
     * translateToBorder does not move the image and checkBorder lets a running translate animation
     * finish.
     */
    public boolean isOneLoad = true;
    // 是否允许触碰
    public boolean touchEnable = true;
    // 底部操作栏的 y 轴阈值
    public int thresholdY;
    // 上一次手势缩放比例
    public float oldScale = 0;

    /**
     * DRAG from ACTION_DOWN, ZOOM from a second finger, NONE after any finger lifts; after NONE,
     * moves change nothing until the next ACTION_DOWN.
     */
    public MODE mode = MODE.NONE;
    /**
     * Position of the previous move event, so each drag step translates only by the change since
     * then.
     */
    public PointF lastPoint = new PointF();
    /**
     * Position at ACTION_DOWN, used for the 15 px drag slop and the under-1 px click test.
     */
    public PointF downPoint = new PointF();
    /**
     * Pivot for pinch steps and zoomToScale, taken when a second finger goes down and kept between
     * gestures.
     */
    public PointF midPoint;
    /**
     * Finger distance when the second finger went down; each pinch move divides the new distance
     * by it to get the scale since that moment.
     */
    public float startDistance;
    public WeakReference<OnScaleListener> scaleListener;
    /**
     * 判断手势是否可以继续响应
     */
    public boolean interceptTouch = true;
    public ValueAnimator scaleAnimator;
    public ValueAnimator translateAnimator;

    public Context context;
    /**
     * 为 true 时使用矩形遮罩，且裁剪图不做圆角
     */
    public boolean intellijMode;
    public MASKMODE maskMode = MASKMODE.OPAQUE;
    /**
     * Runs on handlerThread's looper: what codes 1 and 2 save and report onScale, 3 saves and
     * reports onScaleEnd, 4 only reports onScaleEnd, 5 refreshes cropBitmap.
     */
    public Handler handler;
    /**
     * Started in the constructor and quit on detach; a Java thread cannot be started twice, so
     * onAttachedToWindow builds a new one after a quit.
     */
    public HandlerThread handlerThread = new HandlerThread("themeHandlerThread",
        Process.THREAD_PRIORITY_FOREGROUND);
    private boolean isHandlerThreadQuit;
    /**
     * Image top-left relative to the crop frame's top-left after border correction; written only
     * on fold displays.
     */
    public float offsetX;
    public float offsetY;
    public int cropTop;
    /**
     * Corner radius applied to the saved crop in getCropBitmapInternal.
     */
    public int angleRadius;
    // 按下时间，用于点击判断的日志
    public long downTime;

    public enum MODE {
        NONE, DRAG, ZOOM
    }

    public enum MASKMODE {
        OPAQUE, TRANSLUCENT
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the crop frame geometry from attributes, each defaulting to 0 so the frame must
     * otherwise come from the setters, then starts the handler thread. A null context returns
     * early, leaving scaleMatrix and handler null.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            HwLog.info(TAG, "ZoomImageView context is null");
            return;
        }
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
            .ZoomImageView);
        angleRadius = (int) typedArray.getDimension(R.styleable.ZoomImageView_angleRadius, 0);
        cropTop = (int) typedArray.getDimension(R.styleable.ZoomImageView_cropTop, 0);
        cropWidth = (int) typedArray.getDimension(R.styleable.ZoomImageView_cropWidth, 0f);
        cropHeight = (int) typedArray.getDimension(R.styleable.ZoomImageView_cropHeight, 0f);
        typedArray.recycle();
        HwLog.warn(TAG, "ZoomImageView instance. mCropTop = " + cropTop);
        // MATRIX scale type is needed for ImageView to draw with the matrix passed to
        // setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleMatrix = new Matrix();
        featherInset = getResources().getDimension(R.dimen.feather_safe_inset);
        scaleThreshold = getResources().getDimensionPixelSize(R.dimen.scale_size_threshold);
        initHandlerThread();
    }

    /**
     * Clears intellijMode first so the view is captured with its normal mask and the result gets
     * rounded corners.
     */
    public Optional<Bitmap> getCropBitmap() {
        intellijMode = false;
        return getCropBitmapInternal();
    }

    /**
     * Sets intellijMode only for the capture, so the view draws its rectangular mask and the
     * result keeps square corners, then restores it to false.
     */
    public Optional<Bitmap> getCropBitmapForIntellij() {
        intellijMode = true;
        Optional<Bitmap> rect = getCropBitmapInternal();
        intellijMode = false;
        return rect;
    }

    public int getCropTop() {
        return cropTop;
    }

    /**
     * Derived from cropBitmap, so it reflects the last saved crop, which may be older than the
     * current view or null.
     */
    public int getTimeColor() {
        TextColorUtil textColorInfo
            = TextColorUtil.resolveTextColor(context, cropBitmap);
        return textColorInfo.getTextColor();
    }

    public boolean getTouchEnable() {
        return touchEnable;
    }

    /**
     * 设置壁纸是否允许触碰
     *
     * @param touchEnable 是否允许触碰
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * 设置y轴阈值，防止裁剪壁纸时触碰底部操作栏
     *
     * @param yThresHold y轴阈值
     */
    public void setThresholdY(int yThresHold) {
        // Compared with MotionEvent raw Y, so it is in screen coordinates; 0 or less disables the
        // check.
        thresholdY = yThresHold;
    }

    /**
     * 缩放监听
     *
     * @param weakOnScaleListener 监听
     */
    public void setOnScaleListener(WeakReference<OnScaleListener> weakOnScaleListener) {
        // Held weakly, so this view does not keep the listener alive.
        scaleListener = weakOnScaleListener;
    }

    /**
     * Registers for global layout so a new image is fitted once the view has size. If the handler
     * thread was quit, handler is cleared because initHandlerThread only builds a handler when
     * none exists, and the new one must bind to the new thread's looper.
     */
    @Override
    public void onAttachedToWindow() {
        HwLog.info(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (isHandlerThreadQuit) {
            isHandlerThreadQuit = false;
            handlerThread = new HandlerThread("themeHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
            handler = null;
            initHandlerThread();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        HwLog.info(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // After this quit, messages sent later are not handled until the view is attached again,
        // which starts a new thread.
        quitHandlerThread();
    }

    /**
     * super draws the image through the current matrix, then black paint covers everything outside
     * the crop frame: opaque while idle, alpha maskAlpha while dragging or animating. The hole is
     * a feathered rounded rectangle on square out-screens, a plain rectangle in intellij mode,
     * otherwise the oval inscribed in the frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 开始绘制选中背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (maskMode == MASKMODE.OPAQUE) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
            paint.setAlpha(maskAlpha);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
            drawFeatherMask(canvas, paint, viewWidth, viewHeight);
        } else if (intellijMode) {
            drawRectMask(canvas, paint, viewWidth, viewHeight);
        } else {
            drawRoundCornerMask(canvas, paint, viewWidth, viewHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Marks the image as unfitted so the next global layout rescales and centres it.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        HwLog.info(TAG, "setImageDrawable");
        isOneLoad = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        isOneLoad = true;
        super.setImageBitmap(bitmap);
    }

    /**
     * Called after every layout pass but does work once per image. With no drawable yet, isOneLoad
     * stays true and the fit is retried on a later pass. isOneLoad is cleared only after the fit,
     * so the checkBorder call inside initScaleMatrix does not move the freshly fitted image.
     */
    @Override
    public void onGlobalLayout() {
        if (isOneLoad) {
            int cropWidthLive = cropWidth;
            int cropHeightLive = cropHeight;
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();
            // 图片适配
            if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
                // 在填充的基础上再放大1.12倍
                layoutCropOval(cropWidthLive, cropHeightLive, bitmapWidth, bitmapHeight, 1.12f);
            } else {
                // 居中，填充
                layoutCropFit(cropWidthLive, cropHeightLive, bitmapWidth, bitmapHeight);
            }
            isOneLoad = false;
        }
    }

    /**
     * Returns true to consume events even when touch is disabled. A move that changed the matrix
     * posts message 1 after removing any pending one, so rapid moves collapse into one save and
     * onScale.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || event == null) {
            return false;
        }
        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        if (touchEnable) {
            // 触摸到底部栏
            if (thresholdY > 0 && event.getRawY() > thresholdY) {
                HwLog.info(TAG, "onTouchEvent touch in bottom panel");
                interceptTouch = false;
                checkBorder(true);
                return false;
            }
            if (onPointerAction(event, action)) {
                setImageMatrix(scaleMatrix);
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
        return true;
    }

    /**
     * Touches during a scale or translate animation are refused at ACTION_DOWN, and because
     * interceptTouch is only refreshed on ACTION_DOWN, the whole gesture stays refused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 缩放或者平移动画执行期间不允许触摸
            interceptTouch = (translateAnimator == null || !translateAnimator.isRunning()) && (scaleAnimator == null
                || !scaleAnimator.isRunning());
        }
        if (!interceptTouch) {
            HwLog.info(TAG, "dispatchTouchEvent touch is not interested");
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 单双输入事件
     *
     * @param event  事件
     * @param action 行为
     * @return 是否执行成功
     */
    public final boolean onPointerAction(MotionEvent event, int action) {
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() < 1) {
                    HwLog.info(TAG, "Action pointer down pointer counts error.");
                    return false;
                }
                mode = MODE.ZOOM;
                // Baseline for pinch steps: the first move's ratio to startDistance is compared
                // against 1.
                oldScale = 1.0f;
                startDistance = getFingerDistance(event);
                // Below 15 px, midPoint keeps its previous value unless it is still null.
                if (startDistance > 15f || midPoint == null) {
                    // 两指间距大于15，认为是正常操作
                    midPoint = getMidPoint(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isClickEvent(event)) {
                    performClick();
                }
                // Snaps back with animation after the last finger lifts; message 4 reports
                // onScaleEnd, and the snap, if it moves the image, later posts 2 and 3.
                checkBorder(true);
                invalidate();
                handler.removeMessages(4);
                handler.sendEmptyMessage(4);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起松手时
                maskMode = MASKMODE.OPAQUE;
                HwLog.info(TAG, "scale to fit oval when pointer up mDiameter "
                    + diameter + ", mMidPoint " + midPoint);
                // Lifting a pinch finger re-enlarges an image whose smaller side shrank below
                // cropWidth, e.g. diameter 300 with cropWidth 400 animates by 400 / 300 ≈ 1.33
                // around midPoint.
                if (diameter < cropWidth && diameter != 0 && midPoint != null) {
                    zoomToScale(cropWidth * 1.0f / diameter);
                }
                mode = MODE.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                result = onDragMove(event);
                break;
            default:
                break;
        }
        // Only ACTION_MOVE can report a matrix change to onTouchEvent.
        return result;
    }

    /**
     * 判断是否为点击事件
     *
     * @param event 原事件
     * @return 点击事件为true，否则为false
     **/
    public final boolean isClickEvent(MotionEvent event) {
        // Time is only logged; a click is decided by an up position within 1 px of the down
        // position on both axes.
        long upTime = System.currentTimeMillis();
        float upX = event.getX();
        float upY = event.getY();
        float distX = Math.abs(upX - downPoint.x);
        float distY = Math.abs(upY - downPoint.y);
        HwLog.info(TAG, "perform click ? time " + (upTime - downTime)
            + ", distance dx " + distX + ", dy " + distY);
        return distX < 1 && distY < 1;
    }

    /**
     * 触摸拖动事件
     *
     * @param event 当前事件
     * @return 矩阵是否有变化
     */
    public final boolean onDragMove(MotionEvent event) {
        boolean result = false;
        float dx = event.getX() - lastPoint.x;
        float dy = event.getY() - lastPoint.y;
        float xDiff = event.getX() - downPoint.x;
        float yDiff = event.getY() - downPoint.y;
        // Past 15 px from the down point on either axis, the mask turns translucent so the image
        // shows around the frame.
        if (Math.abs(xDiff) > 15f || Math.abs(yDiff) > 15f) {
            maskMode = MASKMODE.TRANSLUCENT;
            maskAlpha = 127;
        }
        if (mode == MODE.DRAG) {
            result = translateByDelta(dx, dy, xDiff, yDiff);
            // lastPoint advances even when translateByDelta refuses the step, so motion inside the
            // 15 px slop is never applied: moving to 10 px and then to 20 px total moves the image
            // by 10 px.
            lastPoint.x = event.getX();
            lastPoint.y = event.getY();
        } else if (mode == MODE.ZOOM) {
            float newDistance = getFingerDistance(event);
            if (newDistance > 15f) {
                // scale is cumulative since the second finger went down, and the matrix gets scale
                // - oldScale + 1 as a relative factor: oldScale 1.0 and scale 1.2 give 1.2, then
                // scale 1.5 gives 1.3. A rejected step leaves oldScale unchanged, so the next
                // accepted step carries the whole difference.
                float scale = newDistance / startDistance;
                if (!isScaleOverThreshold(scale)) {
                    BigDecimal targetScale = BigDecimal.valueOf(scale);
                    BigDecimal localScale = BigDecimal.valueOf(oldScale);
                    scaleMatrix.postScale(targetScale.subtract(localScale).floatValue() + 1,
                        targetScale.subtract(localScale).floatValue() + 1,
                        midPoint.x, midPoint.y);
                    oldScale = scale;
                    result = true;
                }
            }
        } else {
            HwLog.warn(TAG, "no mode match");
        }
        return result;
    }

    public final void onDragStart(MotionEvent event) {
        downTime = System.currentTimeMillis();
        mode = MODE.DRAG;
        lastPoint.set(event.getX(), event.getY());
        downPoint.set(lastPoint);
    }

    /**
     * 拖动超过15像素时平移图片
     *
     * @param dx    距上次位置的x偏移
     * @param dy    距上次位置的y偏移
     * @param xDiff 距按下位置的x偏移
     * @param yDiff 距按下位置的y偏移
     * @return 是否平移
     */
    public final boolean translateByDelta(float dx, float dy, float xDiff, float yDiff) {
        if (getDrawable() == null) {
            return false;
        }
        // Refuses only while the total offset is under 15 px on both axes; once either axis passes
        // it, every later move translates.
        if (Math.abs(xDiff) < 15f && Math.abs(yDiff) < 15f) {
            return false;
        }
        scaleMatrix.postTranslate(dx, dy);
        setImageMatrix(scaleMatrix);
        return true;
    }

    /**
     * Distance between pointer indices 0 and 1 only; a third finger is ignored, and a single
     * pointer gives 0.
     */
    public final float getFingerDistance(MotionEvent event) {
        if (isSinglePointer(event)) {
            return 0;
        }
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final boolean isSinglePointer(MotionEvent event) {
        return event.getPointerCount() <= 1;
    }

    /**
     * Reads pointer index 1, so it needs at least two pointers.
     */
    public final PointF getMidPoint(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

    /**
     * Also stores diameter. Applied size is bounds times the absolute matrix scales; rotateRate r
     * is the extra mapped height per applied width, and dividing by cos(atan(r)) multiplies by
     * sqrt(1 + r²). With a pure scale and bounds matching the drawable's size r is 0, e.g. bounds
     * 300×600 at scale 1.33 give diameter min(400, 800) = 400. Returns true when diameter is at or
     * below scaleThreshold.
     */
    public final boolean isScaleBelowLimit() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        if (scaleMatrix == null) {
            return false;
        }
        float[] values = new float[9];
        scaleMatrix.getValues(values);
        // A near-zero scale would make appliedWidth zero, and rotateRate divides by it.
        if (Math.abs(values[Matrix.MSCALE_X]) < 0.0001f) {
            return false;
        }
        Rect rect = drawable.getBounds();
        float appliedWidth = rect.width() * Math.abs(values[Matrix.MSCALE_X]);
        RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null) {
            return false;
        }
        float appliedHeight = rect.height() * Math.abs(values[Matrix.MSCALE_Y]);
        double rotateRate = (matrixRectF.height() - appliedHeight) / appliedWidth;
        diameter = Math.min((int) (appliedWidth / Math.cos(Math.atan(rotateRate))),
            (int) (appliedHeight / Math.cos(Math.atan(rotateRate))));
        boolean isDownScale = diameter <= scaleThreshold;
        return isDownScale;
    }

    /**
     * Judged against the matrix before this step, so a growing step can overshoot once: maxScale
     * 2.5, current scale 2.4 and a 1.2 step reach 2.88, and the next growing step is refused.
     * Shrinking is refused once diameter or either mapped side is at or below scaleThreshold; an
     * unchanged scale is allowed.
     */
    public final boolean isScaleOverThreshold(float scale) {
        HwLog.info(TAG, "isScaleOverThreshold scale " + scale + ", mOldScale " + oldScale);
        // 缩小时差值小于0，放大时大于0
        if (scale - oldScale < 0) {
            RectF matrixRectF = getMatrixRectF();
            if (matrixRectF == null) {
                return false;
            }
            return isScaleBelowLimit() || (int) matrixRectF.width() <= scaleThreshold
                || (int) matrixRectF.height() <= scaleThreshold;
        } else if (scale - oldScale > 0) {
            // 更新当前直径
            isScaleBelowLimit();
            // 获取缩放比例
            float[] value = new float[9];
            scaleMatrix.getValues(value);
            float currentScale = value[Matrix.MSCALE_X];
            float heightScale = value[Matrix.MSCALE_Y];
            return currentScale > maxScale || heightScale > maxScale;
        } else {
            return false;
        }
    }

    // 以两指中点为中心，按比例动画缩放
    public final void zoomToScale(float widthScale) {
        if (midPoint == null) {
            return;
        }
        // Target is relative to the current X scale, e.g. factor 1.33 at scale 1.5 animates to
        // about 2.0; nothing happens without a pivot.
        float[] value = new float[9];
        scaleMatrix.getValues(value);
        float currentScale = value[Matrix.MSCALE_X];
        animateScale(currentScale, currentScale * widthScale, midPoint.x, midPoint.y);
    }

    public final void animateScale(final float startScale, final float endScale, final float x,
                              final float y) {
        // A second request while one runs is dropped, not queued.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        scaleAnimator = ValueAnimator.ofFloat(startScale, endScale);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    HwLog.info(TAG, "onAnimationUpdate: animation is null!!!");
                    return;
                }
                Object value = animation.getAnimatedValue();
                if (value == null) {
                    return;
                }
                // 换算成相对当前缩放的增量
                float scale = ((float) value) / getCurrentScale();
                // Frames 1.1 then 1.25 from scale 1.0 post 1.1 then 1.25 / 1.1, so the matrix
                // lands exactly on each animated value.
                scaleMatrix.postScale(scale, scale, x, y);
                setImageMatrix(scaleMatrix);
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once zooming ends, the image is snapped to the frame without animation.
                checkBorder(false);
            }
        });
        scaleAnimator.start();
    }

    /**
     * Reads MSCALE_X only; every postScale in this class passes the same factor for X and Y.
     */
    private float getCurrentScale() {
        float[] value = new float[9];
        scaleMatrix.getValues(value);
        return value[Matrix.MSCALE_X];
    }

    /**
     * Displayed rectangle of the image in view coordinates, mapped through the view's current
     * image matrix; null when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Matrix matrix = getImageMatrix();
        matrix.mapRect(rect);
        return rect;
    }

    public final void checkBorder(boolean isWithAnim) {
        // 动画缩放不检测
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            HwLog.info(TAG, "checkBoarder return as scale now");
            return;
        }
        if (translateAnimator != null && translateAnimator.isRunning()) {
            HwLog.info(TAG, "checkBoarder cancel previous animation, mIsOneLoad "
                + isOneLoad);
            // During first load the running snap is left alone; otherwise it is cancelled and a
            // new one starts from the current position. Cancelling an Animator still runs its
            // onAnimationEnd, which posts message 3.
            if (isOneLoad) {
                return;
            } else {
                translateAnimator.cancel();
            }
        }
        RectF rect = getMatrixRectF();
        HwLog.info(TAG, "checkBoarder matrixRectF " + rect + ", isWithAnim "
            + isWithAnim);
        if (rect == null) {
            return;
        }
        float[] offSet = calcBorderOffset(rect);
        translateToBorder(offSet[0], offSet[1], isWithAnim);
        // The offsets include the correction just started, so with animation they describe where
        // the image will end up.
        if (isFoldDisplay) {
            offsetX = (rect.left + offSet[0]) - (getWidth() - cropWidth) * 1.0f / 2;
            offsetY = (rect.top + offSet[1]) - cropTop;
        }
    }

    /**
     * Finds the shift that makes the image cover the frame. Later blocks overwrite earlier ones,
     * so per axis the result is: align the left or top edge when it lies inside the frame, else
     * the right or bottom edge when that lies inside, else 0. Example: frame x 340..740 and image
     * x 360..700 give dx = -20; the right edge stays short and the later size check zooms.
     */
    public final float[] calcBorderOffset(RectF rect) {
        float dx = 0;
        float dy = 0;
        int screenWidth = getWidth();
        float borderLeft = (screenWidth - cropWidth) * 1.0f / 2;
        float borderRight = borderLeft + cropWidth;
        float borderTop = cropTop;
        float borderBottom = cropTop + cropHeight;
        // 已到边界额外偏移
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        if (right < borderRight) {
            dx = borderRight - right;
            if (bottom < borderBottom) {
                dy = borderBottom - bottom;
            }
            if (top > borderTop) {
                dy = -(top - borderTop);
            }
        }
        if (left > borderLeft) {
            dx = -(left - borderLeft);
            if (bottom < borderBottom) {
                dy = borderBottom - bottom;
            }
            if (top > borderTop) {
                dy = -(top - borderTop);
            }
        }
        if (bottom < borderBottom) {
            dy = borderBottom - bottom;
            if (right < borderRight) {
                dx = borderRight - right;
            }
            if (left > borderLeft) {
                dx = -(left - borderLeft);
            }
        }
        if (top > borderTop) {
            dy = -(top - borderTop);
            if (right < borderRight) {
                dx = borderRight - right;
            }
            if (left > borderLeft) {
                dx = -(left - borderLeft);
            }
        }
        return new float[]{dx, dy};
    }

    public final void translateToBorder(float dx, float dy, boolean isWithAnim) {
        // Offsets under 0.0001 px count as already fitting and only restore the opaque mask.
        if (Math.abs(dx) < 0.0001f && Math.abs(dy) < 0.0001f) {
            maskMode = MASKMODE.OPAQUE;
            HwLog.info(TAG, "translationToBoarder no change in x or y");
            return;
        }
        if (isOneLoad) {
            HwLog.info(TAG, "translationToBoarder mIsOneLoad is true, do not run animation.");
            return;
        }
        if (isWithAnim) {
            animateTranslate(dx, dy);
        } else {
            translateDirectly(dx, dy);
        }
    }

    /**
     * Reached through checkBorder(false) at the end of a scale animation. After shifting, an image
     * whose smaller side is below cropWidth is zoomed by cropWidth / that side, and that zoom's
     * end calls checkBorder(false) again. Message 3 saves the crop and reports onScaleEnd.
     */
    public final void translateDirectly(float dx, float dy) {
        maskMode = MASKMODE.OPAQUE;
        scaleMatrix.postTranslate(dx, dy);
        setImageMatrix(scaleMatrix);
        invalidate();
        double appliedWidth = getMinScaledDimension(getDrawable(), scaleMatrix);
        if (appliedWidth < cropWidth) {
            HwLog.info(TAG, "check again without anim when trans finish "
                + appliedWidth + "->" + cropWidth);
            zoomToScale((float) (cropWidth / appliedWidth));
        }
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    /**
     * Moves by dx, dy over 300 ms. Each frame posts only the difference from the previous frame's
     * integer offset, so the total is dx and dy truncated, e.g. 10.7 px moves 10 px. The mask
     * fades from alpha 127 toward opaque; near the last frame it becomes opaque and message 2
     * saves and reports onScale.
     */
    public final void animateTranslate(final float dx, final float dy) {
        translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setDuration(300);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float lastX = 0.0f;
            private float lastY = 0.0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float percent = animation.getAnimatedFraction();
                int offsetX = (int) (dx * percent);
                int offsetY = (int) (dy * percent);
                scaleMatrix.postTranslate(offsetX - lastX, offsetY - lastY);
                lastX = offsetX;
                lastY = offsetY;
                maskAlpha = (int) (127 + 127 * percent);
                setImageMatrix(scaleMatrix);
                if (Math.abs(1 - percent) < 0.01f) {
                    maskMode = MASKMODE.OPAQUE;
                    invalidate();
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                }
            }
        });
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyTransAnimRunning(false);
                // The same too-small check as translateDirectly zooms the image up before message
                // 3 saves and reports onScaleEnd.
                double appliedWidth = getMinScaledDimension(getDrawable(), scaleMatrix);
                HwLog.info(TAG, "notifyListenerAnimRunning" + cropWidth);
                if (appliedWidth < cropWidth) {
                    HwLog.info(TAG, "check again when trans finish " + appliedWidth
                        + "->" + cropWidth);
                    zoomToScale((float) (cropWidth / appliedWidth));
                }
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
        });
        translateAnimator.start();
        notifyTransAnimRunning(true);
    }

    /**
     * Same geometry as isScaleBelowLimit but rounded and without touching diameter; returns
     * cropWidth when drawable or matrix is null, so callers see no need to zoom.
     */
    public final double getMinScaledDimension(final Drawable drawable, final Matrix matrix) {
        if (drawable == null || matrix == null) {
            return cropWidth;
        }
        float[] value = new float[9];
        matrix.getValues(value);
        Rect rect = drawable.getBounds();
        float appliedWidth = rect.width() * Math.abs(value[Matrix.MSCALE_X]);
        RectF matrixRectF = new RectF(0, 0, drawable.getMinimumWidth(),
            drawable.getMinimumHeight());
        matrix.mapRect(matrixRectF);
        float appliedHeight = rect.height() * Math.abs(value[Matrix.MSCALE_Y]);
        double rotateRate = (matrixRectF.height() - appliedHeight) / appliedWidth;
        double widthLive = appliedWidth / Math.cos(Math.atan(rotateRate));
        double heightLive = appliedHeight / Math.cos(Math.atan(rotateRate));
        return Math.round(Math.min(widthLive, heightLive));
    }

    // 适配单独的框的初始状态： 位置居中，根据裁剪框的横竖屏情况自适应横屏壁纸或者填充壁纸
    public final void layoutCropFit(int cropWidthLive, int cropHeightLive, int bitmapWidth, int bitmapHeight) {
        // Example: view 1080 wide, frame 400×400 at cropTop 200, image 300×600: baseScale ≈ 1.33
        // and isNeedCrop true, dx = 540 - 150 = 390, dy = (400 - 800) / 2 = -200, so the translate
        // is (390, 0); scaling about (540, 0) gives x 340..740, y 0..800, centred on the frame at
        // y 200..600. When the height ratio wins dy is 0, as the scaled height already equals
        // cropHeight.
        boolean isNeedCrop = calcBaseScale(cropWidthLive, cropHeightLive, bitmapWidth, bitmapHeight);
        int screenWidth = getWidth();
        float dx = (screenWidth * 1.0f / 2.0f) - (bitmapWidth * 1.0f / 2.0f);
        float dy = isNeedCrop ? ((cropHeight * 1.0f) - (bitmapHeight * baseScale)) / 2 : 0;
        initScaleMatrix(dx, dy + cropTop, screenWidth);
    }

    // 初始适配，按额外比例放大并填充壁纸
    public final void layoutCropOval(int cropWidthLive, int cropHeightLive, int bitmapWidth, int bitmapHeight,
                                float scale) {
        calcBaseScale(cropWidthLive, cropHeightLive, bitmapWidth, bitmapHeight);
        // Applied after calcBaseScale, so maxScale stays five times the unenlarged scale; dy
        // always centres the enlarged image vertically on the frame.
        baseScale *= scale;
        int screenWidth = getWidth();
        float dx = (screenWidth * 1.0f / 2.0f) - (bitmapWidth * 1.0f / 2.0f);
        float dy = ((cropHeight * 1.0f) - (bitmapHeight * baseScale)) / 2;
        initScaleMatrix(dx, dy + cropTop, screenWidth);
    }

    /**
     * Translates the unscaled image, then scales about the view's horizontal centre and the
     * translated top, so the top edge and horizontal centre stay put. Pivot X is screenWidth / 2
     * kept to three decimals, e.g. 1081 gives 540.5.
     */
    public final void initScaleMatrix(float dx, float dy, int screenWidth) {
        scaleMatrix = new Matrix();
        scaleMatrix.postTranslate(dx, dy);
        scaleMatrix.postScale(baseScale, baseScale, BigDecimal.valueOf(screenWidth).multiply(BigDecimal.valueOf(1.0))
            .divide(BigDecimal.valueOf(2), 3, BigDecimal.ROUND_HALF_UP)
            .floatValue(), dy);
        setImageMatrix(scaleMatrix);
        HwLog.info(TAG, "set mScaleMatrix " + scaleMatrix + ", mIsDiyEntrance "
            + isDiyEntrance);
        // Still inside the first load, so this border check does not move the image.
        checkBorder(true);
    }

    /**
     * The four branches cover every size combination, and each leaves baseScale equal to the
     * larger of the two ratios; isNeedCrop is true exactly when the width ratio is strictly
     * larger, so the scaled image overflows the frame vertically. Example: frame 400×400, image
     * 1000×800 give ratios 0.4 and 0.5, baseScale 0.5, isNeedCrop false, maxScale 2.5.
     */
    public final boolean calcBaseScale(int cropWidthLive, int cropHeightLive, int bitmapWidth, int bitmapHeight) {
        boolean isNeedCrop = false;
        if (bitmapWidth > cropWidthLive && bitmapHeight <= cropHeightLive) {
            baseScale = (cropHeightLive * 1.0f) / bitmapHeight;
        }
        if (bitmapWidth <= cropWidthLive && bitmapHeight > cropHeightLive) {
            baseScale = (cropWidthLive * 1.0f) / bitmapWidth;
            isNeedCrop = true;
        }
        if ((bitmapWidth <= cropWidthLive && bitmapHeight <= cropHeightLive)
            || (bitmapWidth >= cropWidthLive && bitmapHeight >= cropHeightLive)) {
            float scale = (cropWidthLive * 1.0f) / bitmapWidth;
            float scaleTemp = (cropHeightLive * 1.0f) / bitmapHeight;
            baseScale = scale > scaleTemp ? scale : scaleTemp;
            isNeedCrop = scale > scaleTemp;
        }
        maxScale = baseScale * 5f;
        return isNeedCrop;
    }

    /**
     * 保存裁剪壁纸
     */
    public void saveCropBitmap() {
        if (getDrawable() == null) {
            HwLog.warn(TAG, "saveCropBitmap getDrawable is null, do not save!");
            return;
        }
        // Run on the handler thread for messages 1 to 3; it captures with the normal rounded mask
        // and overwrites the same cache file each time.
        cropBitmap = getCropBitmap().orElse(null);
        if (cropBitmap == null) {
            return;
        }
        final BitmapOutputer outputer = new BitmapOutputer(cropBitmap, Bitmap.CompressFormat.JPEG, 90);
        saveBitmapToFile(context.getCacheDir().getPath(), "watch_wallpaper_0.jpg", outputer);
    }

    public final void saveBitmapToFile(String rootDir, String fileName, BitmapOutputer outputer) {
        if (TextUtils.isEmpty(rootDir) || (TextUtils.isEmpty(fileName) && outputer == null)) {
            HwLog.info(TAG, "nothing to save");
            return;
        }
        File dir = new File(rootDir);
        // Nothing is written unless rootDir names an existing directory.
        if (!dir.isDirectory()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Data is compressed into the .temp file, which is then renamed onto the final name,
            // so the target changes in one rename. Failures are only logged.
            File tempFile = new File(dir, fileName + ".temp");
            out = new FileOutputStream(tempFile);
            outputer.compressTo(out);
            File file = new File(dir, fileName);
            renameFile(tempFile, file);
            String path = file.getPath();
            FileUtilsEx.setPermissions(path, FileUtilsEx.getSIRWXU()
                | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIROTH(), Process.myUid(), 1023);
        } catch (FileNotFoundException exception) {
            HwLog.error(TAG, "saveBitmapToFile failed, invalid file.");
        } catch (Exception exception) {
            HwLog.error(TAG, "saveBitmapToFile failed.");
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Failure is logged, not thrown, so saveBitmapToFile goes on to set permissions on the target
     * path.
     */
    public final void renameFile(File fileSrc, File fileTarget) {
        if (fileSrc == null || fileTarget == null) {
            HwLog.error(TAG, "error fileSrc is null or fileTarget is null");
            return;
        }
        if (!fileSrc.renameTo(fileTarget)) {
            HwLog.error(TAG, "rename file failed.");
        }
    }

    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            HwLog.warn(TAG, "close fail for IOException");
        }
    }

    public final Optional<Bitmap> getCropBitmapInternal() {
        int bitmapWidth = getWidth();
        int bitmapHeight = getHeight();
        // 如果宽高未准备好
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return Optional.empty();
        }
        // The whole view is rendered, image and mask together, into a view-sized bitmap, and the
        // frame is copied out of it.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        // 位图 裁剪并存到内存
        Bitmap bitmapCut = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasCut = new Canvas(bitmapCut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        int dstLeft = (int) ((bitmapWidth - cropWidth) * 1f / 2);
        int dstTop = cropTop;
        int dstRight = dstLeft + cropWidth;
        int dstBottom = cropTop + cropHeight;
        // 裁剪区域四周各内缩 4 像素
        Rect src = new Rect(dstLeft + 4, dstTop + 4, dstRight - 4, dstBottom - 4);
        // The inset source is stretched to the full crop size, e.g. a 400×400 frame copies 392×392
        // pixels scaled up to 400×400, leaving out a 4 px band along each side of the frame.
        Rect dst = new Rect(0, 0, cropWidth, cropHeight);
        canvasCut.drawBitmap(bitmap, src, dst, paint);
        if (!intellijMode) {
            // DST_IN keeps the copied pixels only where the rounded rectangle is drawn, so the
            // corners become transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvasCut.drawRoundRect(0, 0, (float) cropWidth, (float) cropHeight, angleRadius, angleRadius, paint);
        }
        return Optional.of(bitmapCut);
    }

    /**
     * Covers everything outside the frame with two paths, a left and a right half meeting at the
     * frame's horizontal centre. Each corner is a quadratic curve with its control point at the
     * frame corner, starting and ending innerSize away: 17% of cropWidth truncated, e.g. 68 px for
     * 400. With an odd view width the centre is rounded up, e.g. width 1081 and cropWidth 400 move
     * it from 540.5 to 541.
     */
    public final void drawFeatherMask(Canvas viewCanvas, Paint paint, float bitmapWidth, float bitmapHeight) {
        float centerXDiff1 = (getWidth() - cropWidth) * 1.0f / 2;
        float centerXDiff2 = centerXDiff1 + cropWidth * 1.0f / 2;
        if (getWidth() % 2 != 0) {
            centerXDiff2 = (int) Math.ceil(centerXDiff2);
        }
        float borderTop = cropTop;
        float borderBottom = cropTop + cropHeight;
        BigDecimal widthMulti = new BigDecimal(cropWidth);
        int innerSize = widthMulti.multiply(new BigDecimal(0.17f)).intValue();

        // 左侧遮罩：裁剪框左半部分为带圆角的矩形边缘
        Path maskPathL = new Path();
        maskPathL.moveTo(0, 0);
        maskPathL.lineTo(centerXDiff2, 0); // 顶部中点
        maskPathL.lineTo(centerXDiff2, borderTop); // 裁剪框上边中点
        maskPathL.lineTo(new BigDecimal(centerXDiff1).add(new BigDecimal(innerSize)).floatValue(),
            borderTop); // 左上圆角起点
        maskPathL.quadTo(centerXDiff1, borderTop, centerXDiff1,
            new BigDecimal(borderTop).add(new BigDecimal(innerSize)).floatValue());
        // 左边直线终点，左下圆角起点
        maskPathL.lineTo(centerXDiff1,
            new BigDecimal(borderBottom).subtract(new BigDecimal(innerSize)).floatValue());
        // 左下圆角，二阶贝塞尔曲线
        maskPathL.quadTo(centerXDiff1, borderBottom,
            new BigDecimal(centerXDiff1).add(new BigDecimal(innerSize)).floatValue(), borderBottom);
        maskPathL.lineTo(centerXDiff2, borderBottom); // 裁剪框下边中点
        maskPathL.lineTo(centerXDiff2, bitmapHeight); // 底部中点
        maskPathL.lineTo(0, bitmapHeight); // 左下角
        maskPathL.close();
        viewCanvas.drawPath(maskPathL, paint); // 画到图像
        // 右侧遮罩，与左侧对称
        float borderRight = new BigDecimal(centerXDiff1).add(new BigDecimal(cropWidth)).floatValue();

        Path maskPathR = new Path();
        maskPathR.moveTo(bitmapWidth, 0);
        maskPathR.lineTo(centerXDiff2, 0); // 顶部中点
        maskPathR.lineTo(centerXDiff2, borderTop); // 裁剪框上边中点
        maskPathR.lineTo(new BigDecimal(borderRight).subtract(new BigDecimal(innerSize)).floatValue(),
            borderTop); // 右上圆角起点
        maskPathR.quadTo(borderRight, borderTop, borderRight,
            new BigDecimal(borderTop).add(new BigDecimal(innerSize)).floatValue());
        // 右边直线终点，右下圆角起点
        maskPathR.lineTo(borderRight,
            new BigDecimal(borderBottom).subtract(new BigDecimal(innerSize)).floatValue());
        // 右下圆角，二阶贝塞尔曲线
        maskPathR.quadTo(borderRight, borderBottom,
            new BigDecimal(borderRight).subtract(new BigDecimal(innerSize)).floatValue(), borderBottom);
        maskPathR.lineTo(centerXDiff2, borderBottom); // 裁剪框下边中点
        maskPathR.lineTo(centerXDiff2, bitmapHeight); // 底部中点
        maskPathR.lineTo(bitmapWidth, bitmapHeight); // 右下角
        maskPathR.close();
        viewCanvas.drawPath(maskPathR, paint); // 画到图像
    }

    /**
     * Hole is the oval inscribed in the crop frame, a circle when the frame is square. The left
     * path sweeps the arc from its top (270 degrees) back through the left side to the bottom, the
     * right path sweeps the other way, and both join on the centre line.
     */
    public final void drawRoundCornerMask(Canvas canvas, Paint paint, float bitmapWidth,
                                     float bitmapHeight) {
        // 绘制左侧遮罩路径
        float borderX1 = (getWidth() - cropWidth) * 1.0f / 2;
        float borderX2 = borderX1 + cropWidth;
        float centerX = borderX1 + cropWidth * 1.0f / 2;
        if (getWidth() % 2 != 0) {
            centerX = (int) Math.ceil(centerX);
        }
        float borderY1 = cropTop;
        float borderY2 = cropTop + cropHeight;
        Path leftMaskPath = new Path();
        leftMaskPath.moveTo(0, 0);
        leftMaskPath.lineTo(centerX, 0);
        leftMaskPath.lineTo(centerX, borderY1);
        leftMaskPath.arcTo(borderX1, borderY1, borderX2, borderY2, 270, -180, false);
        leftMaskPath.lineTo(centerX, borderY2);
        leftMaskPath.lineTo(centerX, bitmapHeight);
        leftMaskPath.lineTo(0, bitmapHeight);
        leftMaskPath.close();
        canvas.drawPath(leftMaskPath, paint);
        // 绘制右侧遮罩路径
        Path rightMaskPath = new Path();
        rightMaskPath.moveTo(bitmapWidth, 0);
        rightMaskPath.lineTo(centerX, 0);
        rightMaskPath.lineTo(centerX, borderY1);
        rightMaskPath.arcTo(borderX1, borderY1, borderX2, borderY2, 270, 180, false);
        rightMaskPath.lineTo(centerX, borderY2);
        rightMaskPath.lineTo(centerX, bitmapHeight);
        rightMaskPath.lineTo(bitmapWidth, bitmapHeight);
        rightMaskPath.close();
        canvas.drawPath(rightMaskPath, paint);
    }

    public final void drawRectMask(Canvas canvas, Paint paint, float bitmapWidth,
                              float bitmapHeight) {
        // sRight is the frame's horizontal centre, where the two half-masks meet, and centerXRight
        // is the frame's right edge; each path hugs one side of the rectangular frame.
        float sLeft = (getWidth() - cropWidth) * 1.0f / 2;
        float sRight = BigDecimal.valueOf(cropWidth)
            .divide(BigDecimal.valueOf(2), 3, BigDecimal.ROUND_HALF_UP)
            .add(BigDecimal.valueOf(sLeft))
            .floatValue();
        float sTop = cropTop;
        float sBottom = cropTop + cropHeight;

        // R1: left rect mask
        Path leftMaskPath = new Path();
        leftMaskPath.moveTo(0, 0);
        leftMaskPath.lineTo(sRight, 0);
        leftMaskPath.lineTo(sRight, sTop);
        leftMaskPath.lineTo(sLeft, sTop);
        leftMaskPath.lineTo(sLeft, sBottom);
        leftMaskPath.lineTo(sRight, sBottom);
        leftMaskPath.lineTo(sRight, bitmapHeight);
        leftMaskPath.lineTo(0, bitmapHeight);
        leftMaskPath.close();
        canvas.drawPath(leftMaskPath, paint);
        // R2: right rect mask
        float centerXRight = sLeft + cropWidth;
        Path rightMaskPath = new Path();
        rightMaskPath.moveTo(bitmapWidth, 0);
        rightMaskPath.lineTo(sRight, 0);
        rightMaskPath.lineTo(sRight, sTop);
        rightMaskPath.lineTo(centerXRight, sTop);
        rightMaskPath.lineTo(centerXRight, sBottom);
        rightMaskPath.lineTo(sRight, sBottom);
        rightMaskPath.lineTo(sRight, bitmapHeight);
        rightMaskPath.lineTo(bitmapWidth, bitmapHeight);
        rightMaskPath.close();
        canvas.drawPath(rightMaskPath, paint);
    }

    /**
     * Calls are skipped when no listener is set or it has been collected.
     */
    public final void notifyTransAnimRunning(boolean isRunning) {
        if (scaleListener == null) {
            return;
        }
        OnScaleListener listener = scaleListener.get();
        if (listener == null) {
            return;
        }
        listener.notifyTransAnimRunning(isRunning);
    }

    /**
     * Builds the handler only when none exists, which is why onAttachedToWindow clears it first.
     * Messages are handled on this thread, so saves and listener calls happen off the UI thread.
     */
    public final void initHandlerThread() {
        handlerThread.start();
        // getLooper waits until the started thread has its looper, so the handler is created here
        // once per started thread.
        if (handler == null && handlerThread.getLooper() != null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                        case 2:
                            saveCropBitmap();
                            notifyScale();
                            break;
                        case 3:
                            saveCropBitmap();
                            notifyScaleEnd();
                            break;
                        case 4:
                            notifyScaleEnd();
                            break;
                        case 5:
                            // Refreshes cropBitmap without writing a file or notifying.
                            cropBitmap = getCropBitmap().orElse(null);
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * quitSafely lets messages already due be handled before the looper stops; the flag makes the
     * next attach build a new thread.
     */
    public final void quitHandlerThread() {
        handlerThread.quitSafely();
        isHandlerThreadQuit = true;
    }

    /**
     * Setters neither redraw nor refit; the new frame is used by the next draw, border check or
     * first-load fit.
     */
    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    /**
     * Called from handleMessage, so onScale runs on the handler thread, not the UI thread.
     */
    public final void notifyScale() {
        if (scaleListener == null) {
            return;
        }
        OnScaleListener listener = scaleListener.get();
        if (listener == null) {
            return;
        }
        listener.onScale();
    }

    /**
     * Like notifyScale, onScaleEnd runs on the handler thread.
     */
    public final void notifyScaleEnd() {
        if (scaleListener == null) {
            return;
        }
        OnScaleListener listener = scaleListener.get();
        if (listener == null) {
            return;
        }
        listener.onScaleEnd();
    }

    /**
     * APP壁纸裁剪通知处理类
     *
     */
    public interface OnScaleListener {
        /**
         * 当处于缩放或平移状态时通知
         */
        void onScale();

        /**
         * 当缩放结束时候通知
         */
        void onScaleEnd();

        /**
         * 平移动画运行状态变化时通知
         *
         * @param running 是否正在运行
         */
        void notifyTransAnimRunning(boolean running);
    }
}
