package com.huawei.gfxEngine.effect.form;

import com.huawei.gfxEngine.effect.Property;

/**
 * Plain holder of form settings with no constructor, so every Property field stays null until it
 * is assigned.
 */
public class BaseForm {

    public static enum Mode {
        BoxGrid,
        BoxStrings,
        SphereLayered,
        OBJModel
    }

    public enum TaperSize {
        /* Taper 关闭 */
        Off,
        /* taper size<-->opacity */
        Smooth,
        /* taper size */
        Linear
    }

    public enum TaperOpacity {
        /* Taper 关闭 */
        Off,
        /* taper size<-->opacity */
        Smooth,
        /* taper opacity */
        Linear
    }

    public enum OBJModel {
        None
    }

    /**
     * Inner, not static, so creating one needs an enclosing BaseForm, as in form.new
     * StringSettings().
     */
    public class StringSettings {
        /* random density */
        public Property<Integer> density;
        public TaperSize taperSize;
        public TaperOpacity taperOpacity;
        /* 调整粒子的随机大小 */
        public Property<Integer> sizeRandom;
        /* 调整对应粒子大小随机的分布方式 */
        public Property<Integer> sizeRndDistribution;
    }

    /**
     * Also an inner class, with the same construction rule as StringSettings.
     */
    public class OBJSettings {
        public OBJModel model;
        /* 每隔n个面剔除一次模型 */
        public Property<Integer> skipVertex;
        /* 对模型进行翻转 */
        public boolean invertZ;
        /* 自适应模型大小 */
        public boolean normalize;
        /* obj 动画速度 */
        public float speed;
        /* 设置动画起始帧 */
        public Property<Integer> offset;
    }

    /* 粒子长方形在 x 方向上的尺寸 */
    public Property<Integer> sizeX;
    /* 粒子长方形在 y 方向上的尺寸 */
    public Property<Integer> sizeY;
    /* 粒子长方形在 z 方向上的尺寸 */
    public Property<Integer> sizeZ;
    /* X坐标漂移 */
    public Property<Float> centerX;
    /* Y坐标漂移 */
    public Property<Float> centerY;
    /* Z坐标漂移 */
    public Property<Integer> centerZ;
    /* 调整粒子大小在x轴方向上的密度 */
    public Property<Integer> particlesInX;
    /* 调整粒子大小在y轴方向上的密度 */
    public Property<Integer> particlesInY;
    /* 调整粒子大小在z轴方向上的密度 */
    public Property<Integer> particlesInZ;
    /* sets the angle of the 3D particle layer around the X axis */
    public Property<Float> rotationX;
    /* sets the angle of the 3D particle layer around the Y axis */
    public Property<Float> rotationY;
    /* sets the angle of the 3D particle layer around the Z axis */
    public Property<Float> rotationZ;
    /**
     * Both settings groups are null until the caller creates and assigns them.
     */
    public StringSettings stringSettings;
    public OBJSettings objSettings;
}
