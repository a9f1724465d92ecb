/*
 * Models one particle's motion for a single run. launch fixes a start point, shifted by half the
 * bitmap size, along with the start time, the travel duration and an animator. advance then
 * recomputes the position from elapsed time using constant velocity plus a squared-time
 * acceleration term. It hands the particle to the animator, which may rewrite alpha or scale.
 * Velocity, acceleration, color and alpha are set by outside code. advance returns false once the
 * duration has passed, so its caller can retire the particle.
 */
package com.huawei.particular;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.particular.animator.IParticleAnimator;

/**
 * 单个粒子的信息
 */
public class Particle {

    public IParticleAnimator animator;
    public long startTime;

    /**
     * 粒子从 A 移动到 B 的时间，单位是毫秒
     */
    public long duration;

    /**
     * 当前 x 与 y 坐标
     */
    public float x;
    public float y;

    /**
     * 粒子在 x 与 y 方向的起始位置坐标，相对于 bitmap 的中心，单位是像素
     */
    public float startX;
    public float startY;
    public float accelX;
    public float accelY;

    /**
     * 宽度和高度的一半
     */
    public int halfWidth;
    public int halfHeight;

    /**
     * 粒子在 x 与 y 方向的速度
     */
    public float velocityX = 0f;
    public float velocityY = 0f;

    /**
     * 粒子颜色值
     */
    public int color = 0;

    /**
     * 瞬时透明度，即当前的透明度，取值范围 [0, 255]，0 为全透明，255 为不透明
     */
    public int alpha = 255;

    /**
     * 目标透明度
     */
    public int targetAlpha = 255;

    /**
     * 缩放因子
     */
    public float scale = 1.0f;

    /**
     * 初始缩放因子
     */
    public float initialScale = 1.0f;

    /**
     * With a null bitmap both half sizes stay 0, so launch uses the given point unchanged. A 41x30
     * bitmap gives halfWidth 20 (integer division truncates) and halfHeight 15.
     */
    public Particle(Bitmap bitmap) {
        if (bitmap != null) {
            halfWidth = bitmap.getWidth() / 2;
            halfHeight = bitmap.getHeight() / 2;
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getTargetAlpha() {
        return targetAlpha;
    }

    public float getScale() {
        return scale;
    }

    public float getInitialScale() {
        return initialScale;
    }

    public void launch(long duration, float startX, float startY, long startTime, @NonNull IParticleAnimator animator) {
        // The compound assignment shifts both the field and the parameter, so the x and y set just
        // below also use the shifted value. For example, startX 100 with halfWidth 20 gives 80 for
        // both.
        this.startX = (startX -= halfWidth);
        this.startY = (startY -= halfHeight);

        x = startX;
        y = startY;

        this.duration = duration;
        this.startTime = startTime;
        this.animator = animator;
    }

    public void setAccelX(float accelX) {
        this.accelX = accelX;
    }

    public void setAccelY(float accelY) {
        this.accelY = accelY;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTargetAlpha(int alpha) {
        targetAlpha = alpha;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setInitialScale(float scale) {
        initialScale = scale;
    }

    public void setVelocityX(float velocity) {
        velocityX = velocity;
    }

    public void setVelocityY(float velocity) {
        velocityY = velocity;
    }

    public boolean advance(long currentTime) {
        // Elapsed time uses whatever time base the caller passes. A value exactly equal to
        // duration still counts as alive.
        long timeElapsed = currentTime - startTime;
        if (timeElapsed > duration) {
            return false;
        }

        // 当前位移：s = s0 + v * t + a * t^2
        x = startX + velocityX * timeElapsed + accelX * (timeElapsed * timeElapsed);
        y = startY + velocityY * timeElapsed + accelY * (timeElapsed * timeElapsed);

        // The animator runs after x and y are updated, with the same elapsed time, so it sees the
        // new position.
        animator.particleUpdate(this, timeElapsed);
        return true;
    }

}
