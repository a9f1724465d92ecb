/*
 * Draws a loading placeholder made of blocks of rounded bars, filled by a horizontal gradient that
 * sweeps across while loading and then fades out. startLoading stores the counts and palette
 * choice and starts the repeating shimmer animator, whose ticks write shimmerProgress and
 * invalidate. onDraw rebuilds the bars, shifts the gradient by that progress and paints according
 * to state. finishLoading cancels the shimmer, switches to LOADED and starts the short fade, after
 * which the view returns to STATIC. onDraw relies on the gradient that onSizeChanged builds from
 * the view size.
 */
package com.huawei.vassistant.articlepolish.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 骨架屏view
 *
 */
public class SkeletonTextView extends View {
    /**
     * The dark palette has four colors to match the four positions in darkStops, and the light
     * pair has three of each, because LinearGradient needs equal-length color and position arrays.
     * These initializers run after the View constructor, so getContext() is already set.
     */
    public final int[] darkColors = new int[]{
            ContextCompat.getColor(getContext(), R.color.colorLoadingStartDark),
            ContextCompat.getColor(getContext(), R.color.colorLoadingMiddleDark),
            ContextCompat.getColor(getContext(), R.color.colorLoadingEndDark),
            ContextCompat.getColor(getContext(), R.color.bgDark)};

    public final int[] lightColors = new int[]{
            ContextCompat.getColor(getContext(), R.color.colorLoadingStart),
            ContextCompat.getColor(getContext(), R.color.colorLoadingMiddle),
            ContextCompat.getColor(getContext(), R.color.colorLoadingEnd)};

    public static final float[] darkStops = new float[]{0.2f, 0.4f, 0.6f, 1.0f};
    public static final float[] lightStops = new float[]{0.4f, 0.7f, 1.0f};
    public RectF[] loadingRects; // 加载状态矩形集
    public RectF[] loadedRects; // 加载成功矩形集
    public Paint paint; // 画笔
    public float shimmerProgress; // 扫光进度
    public float fadeProgress; // 渐变透明进度

    public ValueAnimator loadingAnimator; // 扫光效果动画
    public ValueAnimator fadeAnimator; // 透明渐变动画

    public LoadingState state; // 当前状态

    public Matrix matrix; // 变化矩阵

    public LinearGradient gradient; // 线性渐变对象

    public boolean isLight; // 是否为亮色模式

    public int columnCount; // 列数

    public int rowCount; // 行数

    public float blockGap; // 行块间距

    public float rowGap; // 行间距

    public float lineHeight; // 每个矩形块高度

    public float topPadding; // 顶部留空

    public float leftMargin; // 左边界距离

    public float rightEdge; // 右边界距离

    public float cellWidth; // 列格子宽度

    public float verticalOffset; // 交错显示时行块上偏移量

    public SkeletonTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    /**
     * Called once from the constructor. State starts STATIC, so nothing is painted until
     * startLoading. The shimmer runs 0 to 1 every 5 seconds and restarts forever, and the fade
     * runs 0 to -1 over 200 ms, which onDraw maps to alpha 255 down to 0.
     */
    public final void initAnimators() {
        state = LoadingState.STATIC;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        matrix = new Matrix();
        // 初始化扫光动画
        loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.setDuration(5000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                setShimmerProgress(SkeletonTextView.this, (float) animation.getAnimatedValue());
                invalidate();
            }
        });

        // 初始化透明渐变动画
        fadeAnimator = ValueAnimator.ofFloat(0, -1);
        fadeAnimator.setDuration(200);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                setFadeProgress(SkeletonTextView.this, (float) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    /**
     * Fills both arrays with the same rectangles: rowCount blocks, each with columnCount bars
     * stacked downward, and each bar one cellWidth shorter on the right than the one above. For a
     * 1000x1000 view with columnCount 3, the first block's bar tops are 0, 63 and 126, each bar is
     * 43 high, and the right edges are 940, 740 and 540. The next block starts 224 lower, which is
     * three steps of 63 plus blockGap 35.
     */
    public final void computeRects() {
        loadingRects = new RectF[columnCount * rowCount];
        loadedRects = new RectF[columnCount * rowCount];
        float top = 0;
        int index = 0;
        float rowTopSum = (lineHeight + rowGap) * columnCount + blockGap;
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            float right = 0;
            int leftIndex = 0;
            while (leftIndex < columnCount) {
                loadingRects[index] = new RectF(leftMargin,
                        topPadding + (lineHeight + rowGap) * leftIndex + top - verticalOffset, rightEdge - right,
                        topPadding + (lineHeight + rowGap) * leftIndex + lineHeight + top - verticalOffset);
                loadedRects[index] = new RectF(leftMargin,
                        topPadding + (lineHeight + rowGap) * leftIndex + top - verticalOffset, rightEdge - right,
                        topPadding + (lineHeight + rowGap) * leftIndex + lineHeight + top - verticalOffset);
                index += 1;
                leftIndex += 1;
                right += cellWidth;
            }
            top += rowTopSum;
        }
    }

    public void startLoading(int columnCnt, int rowCnt, boolean isLightMode) {
        this.columnCount = columnCnt;
        this.rowCount = rowCnt;
        // isLight is read only in onSizeChanged, so a new value here changes the palette only
        // after the size next changes.
        this.isLight = isLightMode;

        // 启动动画循环
        state = LoadingState.LOADING;
        // Starts the animator only if it is stopped, so repeated calls just update the counts
        // without restarting the sweep.
        Optional.ofNullable(this.loadingAnimator)
            .filter(SkeletonTextView::isLoadingStopped).ifPresent(ValueAnimator::start);
    }

    /**
     * Does nothing unless the shimmer is running, so a call before startLoading, or a second call,
     * leaves state unchanged.
     */
    public void finishLoading() {
        Optional.ofNullable(this.loadingAnimator)
            .filter(ValueAnimator::isRunning).ifPresent(this::transitionToLoaded);
    }

    public static void setShimmerProgress(SkeletonTextView view, float postProgress) {
        view.shimmerProgress = postProgress;
    }

    public static void setFadeProgress(SkeletonTextView view, float postProgress) {
        view.fadeProgress = postProgress;
    }

    /**
     * Same test as isLoadingStopped. Each serves as an Optional filter so that a running animator
     * is not restarted.
     */
    public static boolean isAnimationStopped(ValueAnimator animator) {
        return !animator.isRunning();
    }

    public static boolean isLoadingStopped(ValueAnimator animator) {
        return !animator.isRunning();
    }

    public final void transitionToLoaded(ValueAnimator loadingAnimator) {
        loadingAnimator.cancel(); // 停止当前扫光动画
        state = LoadingState.LOADED; // 切换到渐变状态
        Optional.ofNullable(this.fadeAnimator)
            .filter(SkeletonTextView::isAnimationStopped).ifPresent(ValueAnimator::start); // 启动透明渐变动画
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1000x1000 view these give bars 43 high, padding and offset 50, row gap 20, block
        // gap 35, cells 200 wide, left margin 50 and right edge 940.
        lineHeight = h * 0.043f; // 每个矩形块高度设为视图高度的4.3%
        topPadding = h * 0.05f; // 顶部留空设为视图高度的5%
        cellWidth = w * 0.2f; // 列格子宽度为视图宽度的20%
        verticalOffset = topPadding; // 交错显示时行块上偏移量等于topPadding
        rowGap = h * 0.02f; // 行间距设为视图高度2%
        blockGap = h * 0.035f; // 行块间距设为视图高度的3.5%
        leftMargin = w * 0.05f; // 左边界距离为视图宽度的5%
        rightEdge = w * 0.94f; // 右边界距离为视图宽度的94%

        // 创建渐变shader
        gradient = new LinearGradient(-w, 0, w, 0,
                isLight ? lightColors : darkColors, isLight ? lightStops : darkStops, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRects();
        // Shifts the shader by shimmerProgress times the width, from 0 at the start of a cycle to
        // one full width at its end.
        matrix.setTranslate(shimmerProgress * getWidth(), 0);
        gradient.setLocalMatrix(matrix);

        float rx = 50; // Radius for rounded corners
        float ry = 50;

        switch (state) {
            case LOADING:
                // 更新loading的透明度效果
                int opaque = isLight ? 207 : 97;
                // Alpha rises from 0 at the start of each cycle and is capped at 207 in light mode
                // or 97 in dark mode. In light mode, progress 0.001 gives 51, while 0.01 already
                // gives 517, which is clamped to 207.
                int alpha = (int) (shimmerProgress * 250 * (isLight ? 207 : 97));
                paint.setAlpha(alpha > opaque ? opaque : alpha);
                for (RectF rect : loadingRects) {
                    canvas.drawRoundRect(rect, rx, ry, paint);
                }
                break;
            case LOADED:
                // 更新loaded的渐变alpha效果
                alpha = (int) (fadeProgress * 255) + 255;
                paint.setAlpha(alpha);
                for (RectF rect : loadedRects) {
                    canvas.drawRoundRect(rect, rx, ry, paint);
                }
                // Once the fade ends the state returns to STATIC, so later draws take the default
                // branch, log and paint nothing.
                if (!fadeAnimator.isRunning()) {
                    state = LoadingState.STATIC;
                }
                break;
            default:
                VaLog.d("SkeletonTextView", "wrong state");
                break;
        }
    }
}
