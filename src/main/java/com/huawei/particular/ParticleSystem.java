/*
 * Manages a fixed pool of particles created up front and moves them between an idle list and an
 * active list. update emits idle particles until the count emitted since beginEmission reaches
 * emitRate times the elapsed time. Each new particle goes to a random point in the area, or on the
 * path when usePath is set. update then advances every active particle and returns expired ones to
 * idle. Property objects set a particle's initial values at emission, and the combined animators
 * object animates every particle. The static LOCK, shared by all instances, guards activeParticles
 * and emittedCount.
 */
package com.huawei.particular;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.particular.animator.IParticleAnimator;
import com.huawei.particular.animator.OpacityAnimator;
import com.huawei.particular.animator.ParticleAnimators;
import com.huawei.particular.property.IParticleProperty;
import com.huawei.particular.property.ParticleProperties;
import com.huawei.particular.property.ParticleScale;
import com.huawei.particular.utils.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 粒子系统：从闲置（可重利用）粒子池中取出粒子，发射到活跃粒子池中，粒子过期后再回收到闲置池。
 */
public class ParticleSystem {

    /**
     * 上锁
     */
    public static final Object LOCK = new Object();

    /**
     * Particles move between these two lists. After the constructor no new particles are created.
     */
    public final ArrayList<Particle> idleParticles = new ArrayList<Particle>();
    public final ArrayList<Particle> activeParticles = new ArrayList<Particle>();

    /**
     * 使用路径
     */
    public boolean usePath = false;

    /**
     * 粒子属性
     */
    public ParticleProperties properties = new ParticleProperties();
    /**
     * 粒子的动画调度器（集合）
     */
    public ParticleAnimators animators = new ParticleAnimators();

    /**
     * emitParticle follows the path only when usePath is true and pathMeasure is already non-null.
     * randomPathPoint can build pathMeasure from path when it is called directly.
     */
    public Path path;
    public PathMeasure pathMeasure;
    /**
     * init sets this to {0, 0}. Both area bounds and path points are shifted by subtracting it.
     */
    public int[] origin;
    public int particleCount;
    public long duration;
    public boolean emitting;
    /**
     * Particles per millisecond, set by beginEmission.
     */
    public float emitRate;

    /**
     * Counts emissions since the last beginEmission. Recycling does not change it.
     */
    public int emittedCount;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    /**
     * Every particle is created here with no bitmap, so all half sizes are 0 and launch points are
     * used as given.
     */
    public ParticleSystem(int maxParticles, long milliseconds) {
        init(maxParticles, milliseconds);
        createParticles(null);
    }

    public final void emitParticle(long milliseconds) {
        // Takes the first idle particle. The list must not be empty; update checks this before
        // each call.
        Particle p = idleParticles.remove(0);
        // Properties set the particle's initial values before launch stores its start state.
        properties.initProperty(p);
        if (usePath && pathMeasure != null) {
            float length = pathMeasure.getLength();
            float[] coordinates = randomPathPoint(0, length);
            int px = (int) coordinates[0];
            int py = (int) coordinates[1];
            // The path point already has origin subtracted. It is truncated to int like the area
            // case.
            p.launch(duration, px, py, milliseconds, animators);
        } else {
            // For example, area left 10 and width 100 with origin 0 give minX 10 and maxX 110. x
            // is drawn between those bounds.
            int px = randomInRange(minX, maxX);
            int py = randomInRange(minY, maxY);
            p.launch(duration, px, py, milliseconds, animators);
        }

        // When called from update, LOCK is already held. Java monitors are reentrant, so this
        // nested block does not block.
        synchronized (LOCK) {
            activeParticles.add(p);
            emittedCount++;
        }
    }

    /**
     * 添加一个透明度动画
     *
     * @param startAlpha 起始透明度
     * @param endAlpha   结束透明度
     * @param startTime  起始时间
     * @param endTime    结束时间
     * @param interval   动画插值器（允许开发者按照不同的速度曲线方式，执行 动画）
     */
    public ParticleSystem addOpacityAnimation(int startAlpha, int endAlpha, long startTime, long endTime,
            @NonNull Interpolator interval) {
        // The animator joins the shared animators object, so it applies to every particle,
        // including ones already active.
        addAnimator(new OpacityAnimator(startAlpha, endAlpha, startTime, endTime, interval));
        return this;
    }

    /**
     * 添加渐变属性
     */
    public ParticleSystem addScaleProperty(float minScale, float maxScale) {
        // Scale properties take effect only at emission, through properties.initProperty.
        addProperty(new ParticleScale(minScale, maxScale));
        return this;
    }

    /**
     * If the field was set to null from outside, a new empty collection replaces it. Earlier
     * animators are not restored.
     */
    public final void addAnimator(@NonNull IParticleAnimator animator) {
        if (animators == null) {
            animators = new ParticleAnimators();
        }
        animators.addAnimator(animator);
    }

    public final void addProperty(@NonNull IParticleProperty property) {
        if (properties == null) {
            properties = new ParticleProperties();
        }
        properties.addProperty(property);
    }

    /**
     * 回收（请见 idleParticles）
     */
    public void recycle() {
        reclaimActiveParticles();
    }

    /**
     * 把活动粒子都进行回收
     */
    public final void reclaimActiveParticles() {
        // The active list is copied and cleared under LOCK, then the copy is appended to idle
        // outside it. emittedCount is untouched; beginEmission resets it.
        ArrayList<Particle> copy;
        synchronized (LOCK) {
            copy = new ArrayList<Particle>(activeParticles);
            activeParticles.clear();
        }
        idleParticles.addAll(copy);
    }

    /**
     * 更新尺寸
     *
     * @param area 粒子发射区域
     */
    public final void updateArea(@NonNull Rect area) {
        // Bounds are relative to origin. For example, area (10, 20)-(110, 70) with origin {0, 0}
        // gives x 10..110 and y 20..70.
        minX = area.left - origin[0];
        maxX = minX + area.width();

        minY = area.top - origin[1];
        maxY = minY + area.height();
    }

    public void start(@NonNull Rect area, int milliseconds) {
        updateArea(area);
        beginEmission(milliseconds);
    }

    public List<Particle> getActiveParticles() {
        synchronized (LOCK) {
            // Collections.unmodifiableList returns a view of the live list, so it reflects later
            // changes. The lock covers only creating the wrapper.
            return Collections.unmodifiableList(activeParticles);
        }
    }

    /**
     * 在两个边界之间生成一个随机值
     *
     * @param min 一个边界
     * @param max 另一个边界
     */
    public final int randomInRange(int min, int max) {
        // Bounds may come in either order. (5, 2) draws from 2 + nextInt(3), and equal bounds
        // return at once without a random call.
        if (min == max) { return min; }

        if (min < max) {
            return min + RandomUtil.nextInt(max - min);
        }

        return max + RandomUtil.nextInt(min - max);
    }

    /**
     * 返回粒子在路线（path）上的随机位置，已减去 origin 偏移
     *
     * @param startDistance 开始距离
     * @param endDistance   结束距离
     */
    public final float[] randomPathPoint(float startDistance, float endDistance) {
        float distance;
        // Float.compare orders the bounds, so the distance falls between them whichever is larger.
        // emitParticle passes 0 and the full path length.
        if (Float.compare(startDistance, endDistance) <= 0) {
            distance = startDistance + RandomUtil.nextFloat(endDistance - startDistance);
        } else {
            distance = endDistance + RandomUtil.nextFloat(startDistance - endDistance);
        }

        if (pathMeasure == null) {
            // Built lazily with forceClosed set to true, so the path is measured as a closed
            // contour.
            pathMeasure = new PathMeasure(path, true);
        }

        float[] pos = new float[2];
        // Only the position is needed, so null is passed for the tangent.
        pathMeasure.getPosTan(distance, pos, null);
        pos[0] -= origin[0];
        pos[1] -= origin[1];
        return pos;
    }

    public final void init(int maxParticles, long milliseconds) {
        origin = new int[2];
        particleCount = maxParticles;
        duration = milliseconds;
    }

    public final void createParticles(Bitmap bitmap) {
        // A zero or negative count creates no particles, and update then never emits.
        for (int i = 0; i < particleCount; i++) {
            idleParticles.add(new Particle(bitmap));
        }
    }

    /**
     * 更新粒子的位置数据
     *
     * @param milliseconds 时间
     */
    public void update(long milliseconds) {
        // 是否在发射粒子中
        boolean isEmitting = emitting;
        // 到当前时间为止应发射的粒子数
        float neededEmissionRate = emitRate * milliseconds;

        List<Particle> expired = new ArrayList<Particle>();
        synchronized (LOCK) {
            // 已发射的粒子数不足时，补充发射粒子
            while (isEmitting && !idleParticles.isEmpty() && emittedCount < neededEmissionRate) {
                emitParticle(milliseconds);
            }

            // 更新粒子的具体位置数据
            Iterator<Particle> iterator = activeParticles.iterator();
            while (iterator.hasNext()) {
                Particle p = iterator.next();
                // advance returns false once a particle's own elapsed time exceeds its duration.
                // Removing through the iterator keeps the loop valid while the list shrinks.
                if (!p.advance(milliseconds)) {
                    iterator.remove();
                    expired.add(p);
                }
            }
        }

        // 过期的粒子回到空闲粒子池
        idleParticles.addAll(expired);
    }

    /**
     * 开始发射粒子
     *
     * @param milliseconds 每秒发射的粒子数
     */
    public final void beginEmission(int milliseconds) {
        // The argument is read as particles per second. For example, 200 becomes 0.2 per
        // millisecond.
        synchronized (LOCK) {
            emittedCount = 0;
        }

        // 换算为每毫秒发射的粒子数
        emitRate = milliseconds / 1000f;
        emitting = true;
    }

}
