package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.operation.blurinterface.BlurImpl;

/**
 * 背景实时模糊的列表：每帧绘制前把窗口中位于列表后面的内容缩小、模糊后画作列表背景
 */
public class RealtimeBlurView extends RecyclerView {
    private static final int DOWN_SAMPLE = 4;

    /**
     * ScriptIntrinsicBlur支持的最大半径
     */
    private static final float MAX_RADIUS = 25f;

    private final BlurImpl blurImpl = new CustomViewBlurImpl();

    private final int[] decorLocation = new int[2];

    private final int[] selfLocation = new int[2];

    private final Rect srcRect = new Rect();

    private final Rect dstRect = new Rect();

    private float blurRadius;

    private Bitmap bitmapToBlur;

    private Bitmap blurredBitmap;

    private Canvas blurringCanvas;

    private boolean isRendering;

    private View decorView;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        updateBlur();
        return true;
    };

    public RealtimeBlurView(@NonNull Context context) {
        super(context);
    }

    public RealtimeBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RealtimeBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置模糊半径
     *
     * @param radius 半径，单位px
     */
    public void setBlurRadius(float radius) {
        if (blurRadius != radius) {
            blurRadius = radius;
            releaseBitmap();
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorView = getRootView();
        decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            decorView = null;
        }
        releaseBitmap();
        blurImpl.release();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRendering) {
            // 截取背景时不画自己
            return;
        }
        if (blurredBitmap != null) {
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, null);
        }
        super.draw(canvas);
    }

    private void updateBlur() {
        if (decorView == null || blurRadius <= 0 || !isShown() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int scaledWidth = Math.max(1, getWidth() / DOWN_SAMPLE);
        int scaledHeight = Math.max(1, getHeight() / DOWN_SAMPLE);
        if (bitmapToBlur == null || bitmapToBlur.getWidth() != scaledWidth
            || bitmapToBlur.getHeight() != scaledHeight) {
            releaseBitmap();
            bitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            blurringCanvas = new Canvas(bitmapToBlur);
            float radius = Math.min(MAX_RADIUS, Math.max(1f, blurRadius / DOWN_SAMPLE));
            if (!blurImpl.isPrepared(getContext(), bitmapToBlur, radius)) {
                releaseBitmap();
                return;
            }
        }
        decorView.getLocationInWindow(decorLocation);
        getLocationInWindow(selfLocation);
        bitmapToBlur.eraseColor(0);
        int saveCount = blurringCanvas.save();
        blurringCanvas.scale(1f / DOWN_SAMPLE, 1f / DOWN_SAMPLE);
        blurringCanvas.translate(decorLocation[0] - selfLocation[0], decorLocation[1] - selfLocation[1]);
        isRendering = true;
        try {
            decorView.draw(blurringCanvas);
        } finally {
            isRendering = false;
            blurringCanvas.restoreToCount(saveCount);
        }
        blurImpl.blur(bitmapToBlur, blurredBitmap);
    }

    private void releaseBitmap() {
        if (bitmapToBlur != null) {
            bitmapToBlur.recycle();
            bitmapToBlur = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        blurringCanvas = null;
    }
}
