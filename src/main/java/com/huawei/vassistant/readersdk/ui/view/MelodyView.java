/*
 * Animated bar meter. A handler on the main looper sends message 1 to itself every 180 ms while
 * the view is visible and the presenter's view model reports reading. Each tick moves a per-view
 * random seed wave, scales it into bar heights and invalidates. When not reading, the bars come
 * from static seedWaveData instead, so idle views show the same still shape. Reading clears
 * seedWaveData, so the next idle view publishes its current seed. onDraw centres melodyCount
 * rounded bars at the bottom of a maxHeight band, each shaded by a two-colour gradient picked by
 * index. Ticks do nothing until setReaderControlPresenter has been called.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.R;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.util.SecureRandomUtil;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

/**
 * 在播报动画效果
 */
public class MelodyView extends View {
    /**
     * A static array reference shared by every instance. Whichever idle view finds it null assigns
     * its own seedWave array here.
     */
    public static byte[] seedWaveData;
    public static final SecureRandom random = SecureRandomUtil.getSecureRandom();
    public static final int[] GRADIENT_COLORS = new int[] {
            Color.parseColor("#FFDF80"),
            Color.parseColor("#FF809F"),
            Color.parseColor("#9F80FF"),
            Color.parseColor("#80BFFF")};
    private static final String TAG = "MelodyView";

    /**
     * The handler is a static class holding a WeakReference, so queued delayed messages do not
     * keep a detached view reachable. A message that arrives after the view is collected is only
     * logged.
     */
    public static class MelodyHandler extends Handler {
        public final WeakReference<MelodyView> viewRef;

        public MelodyHandler(MelodyView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MelodyView view = viewRef.get();
            if (view == null) {
                AppLog.info(TAG, "view is null");
                return;
            }
            refreshMelody(view);
        }
    }

    /**
     * initPaint overwrites this with maxHeight / 128, so a seed magnitude of 128 maps to the full
     * maxHeight.
     */
    public float heightScale = 0.4f; // 柱状图的比例
    public byte[] bars = new byte[7];

    public int color;
    public Paint paint;
    // 图标的宽和高
    public float barWidth, barGap, maxHeight;
    public byte minBarHeight;
    // 所有柱子的高度，值不低于minBarHeight
    public byte[] barHeights;
    // 随机波形种子数据
    public byte[] seedWave;
    public int melodyCount;

    // 当前组件可见性
    public boolean visible;
    // 用于定时刷新当前播报的动效
    public Handler handler;

    // 播报控制器接口
    public ReaderControlPresenter readerControl;

    public MelodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bars = new byte[7];
        visible = false;
        seedWave = new byte[8];
        melodyCount = 6;
        initPaint(context);
    }

    /**
     * 刷新动效
     */
    public static void refreshMelody(MelodyView view) {
        view.updateMelody();
    }

    /**
     * 静态共享的波形数据，使多个页面在非播报状态下效果统一
     */
    public static void setSharedWaveData(byte[] waveData) {
        seedWaveData = waveData;
    }

    public final void updateMelody() {
        if (readerControl == null) {
            return;
        }
        if (readerControl.getReaderViewModel() == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        boolean narratingCurArticle = readerControl.getReaderViewModel().isReading();
        updateBars(narratingCurArticle);
        // Clearing pending message 1 before posting again keeps at most one tick queued, even when
        // updateMelody is reached from several paths.
        handler.removeMessages(1);

        // 高频更新，没有动效的时候就不发下一条消息
        if (visible && narratingCurArticle) {
            // A delay of 180 ms gives about 5.5 updates per second. No further tick is posted once
            // the view is hidden or reading stops.
            final long delayTimeMills = 180L;
            handler.sendEmptyMessageDelayed(1, delayTimeMills);
        }
    }

    public final void initPaint(Context context) {
        maxHeight = getResources().getDimension(R.dimen.reader_panel_melody_height);
        // For example, a maxHeight of 32 px gives a scale of 0.25, so a seed byte of -100 becomes
        // abs 100 and a bar of 25 px.
        heightScale = maxHeight / 128;
        barWidth = getResources().getDimension(R.dimen.reader_panel_melody_width);
        barGap = getResources().getDimension(R.dimen.reader_panel_melody_gap);
        minBarHeight = (byte) getResources().getDimensionPixelSize(R.dimen.reader_panel_melody_gap);
        paint = new Paint();
        paint.setAntiAlias(true);
        // All 8 seed bytes are filled, giving each view its own random starting wave.
        random.nextBytes(seedWave);
    }

    public final void updateBars(boolean narrating) {
        if (!visible) {
            return;
        }
        byte[] source = seedWave;
        if (narrating) {
            setSharedWaveData(null);
            for (int i = 0; i < melodyCount; i++) {
                boolean up = random.nextBoolean();
                int randInt = random.nextInt(64);
                if (up) {
                    // A random walk of up to 63 per tick. Seed 50 going up by 20 becomes 70. Seed
                    // 120 going up by 30 gives 150, which wraps to -106 as a byte, and the next
                    // abs turns it back into 106.
                    seedWave[i] = (byte) (Math.abs(seedWave[i]) + randInt);
                } else {
                    seedWave[i] = (byte) (Math.abs(seedWave[i]) - randInt);
                }
            }
        } else {
            // Only the first idle view publishes its seed. Later idle views draw from that same
            // array, so they match.
            if (seedWaveData == null) {
                setSharedWaveData(seedWave);
            }
            source = seedWaveData;
        }
        if (source == null) {
            return;
        }
        // Math.abs works on the byte promoted to int, so -128 becomes 128 rather than staying
        // negative. Bars below minBarHeight are raised to it here and in the loop below.
        bars[0] = (byte) (Math.abs(source[0]) * heightScale);

        // 柱子高度不低于最小高度
        if (bars[0] < minBarHeight) {
            bars[0] = minBarHeight;
        }
        int i;
        for (i = 1; i < melodyCount; i++) {
            final byte curBar = (byte) (Math.abs(source[i]) * heightScale);
            bars[i] = curBar < minBarHeight ? minBarHeight : curBar;
        }
        // barHeights aliases the bars array rather than copying it, so onDraw always sees the
        // latest values.
        barHeights = bars;
        invalidate();
    }

    public final int[] gradientColorsFor(int index) {
        // Bar 0 uses the first colour pair, bars 1 and 2 the second, and every later bar the
        // third.
        if (index == 0) {
            return new int[] {GRADIENT_COLORS[0], GRADIENT_COLORS[1]};
        }
        if (index == 1 || index == 2) {
            return new int[] {GRADIENT_COLORS[1], GRADIENT_COLORS[2]};
        }
        return new int[] {GRADIENT_COLORS[2], GRADIENT_COLORS[3]};
    }

    public final void startAnimation() {
        if (handler == null) {
            handler = new MelodyHandler(this);
        }
        // This guard stops attach and visibility changes from queuing a second tick chain while
        // one is already running.
        if (handler.hasMessages(1)) {
            return; // 正在动画中
        }
        handler.sendEmptyMessage(1);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animation starts on attach only when the view itself is VISIBLE. Otherwise a later
        // visibility change starts it.
        if (getVisibility() != VISIBLE) {
            return;
        }
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler == null) {
            return;
        }
        // Every pending tick is dropped on detach. onAttachedToWindow starts the animation again
        // when the view returns.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barHeights == null) {
            // If drawing happens before the first tick, bar heights are computed once here from
            // the current reading state.
            if (readerControl != null) {
                if (readerControl.getReaderViewModel() == null) {
                    return;
                }
                updateBars(readerControl.getReaderViewModel().isReading()); // 补画
            }

            if (barHeights == null) {
                return; // 初始状态，barHeights为null，无需绘制
            }
        }

        // 取整个控件中心的起始位置和结束位置
        float startX = (getWidth() - (barWidth * melodyCount) - (float) (melodyCount - 1) * barGap) / 2;
        // This is the bottom of a maxHeight band centred vertically. For a height of 60 and a
        // maxHeight of 32, bottomY is 60 - 14 = 46.
        float bottomY = getHeight() - (getHeight() - maxHeight) / 2;
        // 确定每个圆柱的具体位置
        float melodyDx = barWidth + barGap;
        for (int i = 0; i < melodyCount; i++) {
            float startLeft = i * melodyDx + startX;
            int[] gradientColors = gradientColorsFor(i);
            // The first colour holds until 1/(melodyCount - i). With 6 bars, bar 0 blends from 1/6
            // on, while bar 5 gets stops 1.0 and 1.0 and shows only its first colour.
            float[] halfColorPositions = {1.0f / (melodyCount - i), 1.0f};
            paint.setShader(new LinearGradient(startLeft, bottomY - barHeights[i], startLeft + barWidth, bottomY,
                    gradientColors, halfColorPositions, Shader.TileMode.CLAMP));
            RectF rectF = new RectF();
            rectF.left = startLeft;
            rectF.right = startLeft + barWidth;
            rectF.top = bottomY - barHeights[i];
            rectF.bottom = bottomY;
            canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, paint); // 矩形圆弧
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed in may come from an ancestor, and updateBars relies on this flag
        // to skip work while the view is hidden.
        this.visible = (visibility == VISIBLE);
        if (visible) {
            startAnimation(); // 从不可见态一下子变成可见态的情形
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * bars holds 7 entries and seedWave holds 8, so callers must keep melodyCount at 7 or below; 0
     * would also divide by zero in the onDraw stop formula.
     */
    public void setMelodyCount(int melodyCount) {
        this.melodyCount = melodyCount;
    }

    public void setReaderControlPresenter(ReaderControlPresenter readerControl) {
        this.readerControl = readerControl;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any queued tick is cleared first. Becoming VISIBLE posts a fresh tick, which runs after
        // super has applied the new visibility.
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (visibility == VISIBLE) {
            if (handler == null) {
                handler = new MelodyHandler(this);
            }
            handler.sendEmptyMessage(1);
        }
        super.setVisibility(visibility);
    }
}
