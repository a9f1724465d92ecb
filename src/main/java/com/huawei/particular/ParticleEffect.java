/*
 * Drives a ParticleSystem from wall-clock time and paints its active particles as filled circles
 * on a Canvas. The constructor copies the area, rate and color range, then calls reset, which
 * recycles particles, zeroes the clock and starts emission into the area. Each draw call adds the
 * time since lastTime to elapsedTime and lets the system emit and advance particles to that total.
 * It then paints each particle in a random color between startColor and endColor. The particle's
 * alpha fades with its height inside the content rect.
 */
package com.huawei.particular;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.huawei.particular.utils.RandomUtil;

import java.util.List;

/**
 * 粒子效果类，调用 draw() 方法将粒子效果绘制在 Canvas 上
 */
public class ParticleEffect {

    public ParticleSystem system;
    public Rect area;
    public int startColor;
    public int endColor;
    public int durationMs;
    public float sizeFactor;
    public long lastTime;
    public long elapsedTime;

    /**
     * color needs at least two entries. Otherwise both ends stay 0 and every assigned particle
     * color comes out as opaque rgb(0, 0, 0). durationMs is passed to system.start, where
     * beginEmission reads it as particles per second.
     */
    public ParticleEffect(@NonNull ParticleSystem particleSystem, Rect particleArea, int durationMs, float size, int[] color) {
        this.system = particleSystem;
        this.area = particleArea;

        this.lastTime = 0;
        this.elapsedTime = 0;
        this.startColor = 0;
        this.endColor = 0;
        this.durationMs = durationMs;
        if (color != null && color.length >= 2) {
            this.startColor = color[0];
            this.endColor = color[1];
        }
        this.sizeFactor = size;
        reset();
    }


    public final void recycleParticles() {
        if (system != null) {
            system.recycle();
        }
    }

    public void draw(@NonNull Canvas canvas, @NonNull Rect contentRect) {
        if (system != null && canvas != null && contentRect != null) {
            // 更新时间（毫秒）
            long currentTimeMillis = System.currentTimeMillis();
            // lastTime is refreshed only after a non-empty list is drawn. So the gap from a frame
            // with no particles is folded into the next frame's delta.
            elapsedTime += (currentTimeMillis - lastTime);

            // 更新粒子系统的效果
            system.update(elapsedTime);

            // 获取粒子
            List<Particle> activeParticles = system.getActiveParticles();
            if (activeParticles != null && !activeParticles.isEmpty()) {
                // 绘制粒子效果
                drawParticles(canvas, contentRect, activeParticles);
                lastTime = System.currentTimeMillis();
            }
        }
    }

    public final void drawParticles(Canvas canvas, Rect rect, List<Particle> particles) {
        for (Particle p : particles) {
            Paint particlePaint = new Paint();

            // Color 0 means not yet assigned, so each particle gets its random color on its first
            // draw. Color.rgb always sets full alpha, so an assigned color is never 0 and is kept
            // afterwards.
            if (p.getColor() == 0) {
                p.setColor(interpolateColor());
            }
            int previous = p.getColor();
            particlePaint.setColor(previous);
            // Particles above or below the rect are hidden. Using min and max keeps the test
            // correct even if top and bottom are reversed.
            boolean atTopAndBottom = p.getY() > Math.max(rect.top, rect.bottom);
            boolean afterTop = p.getY() < Math.min(rect.top, rect.bottom);
            float alphaFactor;
            if (rect.height() == 0 || rect.width() == 0 || (atTopAndBottom || afterTop)) {
                alphaFactor = 0f;
            } else {
                // The fade grows toward the top. With top 0, bottom 200 and y 150 the factor is 50
                // / 200 = 0.25, so alpha 255 becomes 63.
                alphaFactor = (rect.bottom - p.getY()) / rect.height();
            }
            int alpha = (int) (p.getAlpha() * Math.abs(alphaFactor));
            if (alpha > 0) {
                particlePaint.setAlpha(alpha);
                // Radius is the animated initialScale times the effect's sizeFactor.
                canvas.drawCircle(p.getX(), p.getY(), p.getInitialScale() * sizeFactor, particlePaint);
            }
        }
    }

    /**
     * One random fraction t from RandomUtil is shared by all three channels, so the color lies on
     * the line between the two ends. Each channel is start + (end - start) * t + 0.5, truncated,
     * which rounds. For example, red 0 to 255 with t = 0.5 gives 128.
     */
    public final int interpolateColor() {
        float interpolation = RandomUtil.nextFloat(1f);
        int startR = Color.red(startColor);
        int endR = Color.red(endColor);

        int startB = Color.blue(startColor);
        int endB = Color.blue(endColor);

        int startG = Color.green(startColor);
        int endG = Color.green(endColor);
        float cound = 0.5f;
        return Color.rgb(
                (int) (startR + ((endR - startR) * interpolation + cound)),
                (int) (startG + ((endG - startG) * interpolation + cound)),
                (int) (startB + ((endB - startB) * interpolation + cound)));
    }

    /**
     * Runs from the constructor. Recycling first moves every active particle back to idle. Then
     * start rearms emission with a zero emitted count, measured against a fresh clock.
     */
    public final void reset() {
        recycleParticles();
        elapsedTime = 0;
        lastTime = System.currentTimeMillis();
        if (system != null && area != null) {
            system.start(area, durationMs);
        }
    }

}
