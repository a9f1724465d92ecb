/*
 * Holds the settings for auxiliary particles spawned from main particles; public fields carry
 * defaults, and each getter returns its field unchanged. The constructor builds the three nested
 * groups, control from main particles, physics and randomness, so a new instance has all of them.
 * The three TimeInterpolator fields get no default and stay null until assigned.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import android.animation.TimeInterpolator;

import com.huawei.gfxEngine.effect.Property;

/**
 * 辅助粒子
 */
public class AuxSystem {
    /**
     * Starts at Off, which the Emit enum marks as the disabled mode.
     */
    public Emit emit = Emit.Off;
    public int emitProbability = 100;
    public int particleEmitRate = 10;
    public float life = 0.5f;
    /**
     * Defaults to SameAsMain, which uses the main particle's type instead of one of the listed
     * shapes.
     */
    public Type type = Type.SameAsMain;
    public float velocity = 0f;
    public float size = 5f;
    public TimeInterpolator sizeOverLife;
    public int opacity = 50;
    public TimeInterpolator opacityOverLife;
    public TimeInterpolator colorOverLife;
    public int colorFromMain = 0;
    public int gravity = 0;
    public BlendMode blendMode = BlendMode.Normal;
    public int rotateSpeed = 0;
    public int feather = 30;

    /**
     * The nested groups are static, so each can be created without an AuxSystem instance.
     */
    public static class ControlFromMainParticles {
        public int inheritVelocity = 0;
        public int startEmitOfLife = 0;
        public int stopEmitOfLife = 100;
    }

    public static class Physics {
        public int airResistance = 0;
        /**
         * Unlike the plain int fields, these two are Property values, created empty together with
         * each Physics instance.
         */
        public Property<Integer> windAffect = new Property<Integer>();
        public Property<Integer> turbulencePosition = new Property<Integer>();
    }

    public static class Randomness {
        public int life = 0;
        public int size = 0;
        public int opacity = 0;
    }

    public ControlFromMainParticles controlFromMainParticles;
    public Physics physics;
    public Randomness randomness;

    public enum Emit {
        // auxSystem emit disabled
        Off,
        // Emit new particle each time a particle bounce off the bound
        AtBounceEvent,
        // Emit new particle each frame from existing main particle
        Continuously,
    }

    public enum Type {
        Sphere,
        GlowSphere,
        Star,
        Cloudlet,
        Streaklet,
        /* 使用主粒子的类型 */
        SameAsMain,
        Square,
        Circle,
    }

    public enum BlendMode {
        /* 光斑粒子和主粒子正常混合 */
        Normal,
        /* 光斑粒子之间叠加时会使画面亮度增加 */
        Add,
        /* 光斑粒子之间叠加时, 先随机比较系统中主粒子相邻的每个粒子的亮度，再选出其中最暗的,如果叠加粒子比最暗的还要暗, 就使之等于最暗粒子 ，如此主粒子较亮则被适当压成均亮的效果*/
        Screen,
    }

    public AuxSystem() {
        controlFromMainParticles = new ControlFromMainParticles();
        physics = new Physics();
        randomness = new Randomness();
    }

    public Emit getEmit() {
        return emit;
    }

    /**
     * Returns emitProbability, which defaults to 100.
     */
    public int getEmitProbalility() {
        return emitProbability;
    }

    public int getParticleEmitRate() {
        return particleEmitRate;
    }

    public float getLife() {
        return life;
    }

    public Type getType() {
        return type;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getSize() {
        return size;
    }

    /**
     * May return null, because sizeOverLife has no default; the same holds for the opacity and
     * color interpolator getters.
     */
    public TimeInterpolator getSizeOverLife() {
        return sizeOverLife;
    }

    public int getOpacity() {
        return opacity;
    }

    public TimeInterpolator getOpacityOverLife() {
        return opacityOverLife;
    }

    public TimeInterpolator getColorOverLife() {
        return colorOverLife;
    }

    public int getColorFromMain() {
        return colorFromMain;
    }

    public int getGravity() {
        return gravity;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public int getRotateSpeed() {
        return rotateSpeed;
    }

    public int getFeather() {
        return feather;
    }

    /**
     * Returns the group built in the constructor, unless the public field has since been replaced.
     */
    public ControlFromMainParticles getControlFromMainParticles() {
        return controlFromMainParticles;
    }

    public Physics getPhysics() {
        return physics;
    }

    public Randomness getRandomness() {
        return randomness;
    }
}
