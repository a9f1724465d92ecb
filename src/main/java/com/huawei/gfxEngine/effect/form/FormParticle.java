/*
 * Holds the settings for a form particle as plain public fields: a particle Type, time-based
 * Property values for size, opacity and color, and grouped sub-settings for texture sampling,
 * streaks, rotation and glow. The nested setting classes are non-static, so each instance belongs
 * to an enclosing FormParticle. No field is assigned here, so every reference starts out null
 * until a caller fills it in.
 */
package com.huawei.gfxEngine.effect.form;

import com.huawei.gfxEngine.effect.Property;

public class FormParticle {

    public enum Type {
        Sphere,
        Glow_Sphere,
        Star,
        Cloudlet,
        Streaklet,
        Sprite,
        Sprite_Colorize,
        Sprite_Fill,
        Textured_Polygon,
        /* 该类型对粒子添加颜色效果 */
        Textured_Polygon_Colorize,
        /* 该类型对粒子添加渐变效果 */
        Textured_Polygon_Fill,
        Square
    }

    public enum Layer {
        None
    }

    public static enum TimeSampling {
        CurrentTime,
        RandomStillFrame,
        RandomLoop,
        SplitClipLoop
    }

    /**
     * The modes are declared in this order, so their ordinal values run from 0 for Normal to 3 for
     * Lighten.
     */
    public static enum TransferMode {
        /** 正常模式 */
        Normal,
        /** 图层每个像素的R,G,B分别与背景相同位置的像素值相加， 取结果颜色的相加，从而获得更亮的图像颜色 */
        Add,
        /** 通道减小处理，恢复时最后乘以255 0 0 255 255 55,弱化背景层中的暗色部分*/
        Screen,
        /** 图层每个像素的R,G,B分别与背景相同位置的像素值作比较,若大则取原值，若小,则以0代替*/
        Lighten
    }

    /**
     * This is a non-static inner class, so it must be created through a FormParticle instance, for
     * example particle.new Texture().
     */
    public class Texture {
        public TimeSampling timeSampling;
        public Layer layer;
        public Property<Integer> randomSeed;
        public int numOfClips;
    }

    public class Streaklet {
        /* 结合Streaklet type,可以通过该属性控制条纹的长度 */
        public Property<Integer> streakSize;
        public Property<Integer> noStreaks;
        public Property<Integer> randomSeed;
    }

    public class Glow {
        /* 匹配Sphere/Glow Sphere/star/cloudlet,可以控制粒子光晕度 */
        public Property<Integer> feather;
        public Property<Integer> size;
        public Property<Integer> opacity;
        /* 使用该属性更改渲染模式,允许以不同的方式进行层混合 */
        public TransferMode transferMode;
    }

    /**
     * Rotation uses Float properties, unlike the Integer properties used for size, opacity and
     * color.
     */
    public class Rotation {
        public Property<Float> speedX;
        public Property<Float> speedY;
        public Property<Float> speedZ;
        public Property<Float> x;
        public Property<Float> y;
        public Property<Float> z;
        /* 调整粒子在各个轴旋转效果的随机值 */
        public Property<Float> random;
        /* 分别增大/减小 各个轴的随机性 */
        public Property<Float> speedRandom;
        public Property<Float> speedRandomDistribution;
    }

    public Type type;
    /* randomize 粒子大小的效果 */
    public Property<Integer> size;
    public Property<Integer> sizeRandom;
    public Property<Integer> opacity;
    public Property<Integer> opacityRandom;
    public Property<Integer> color;
    /* 控制 Sphere/Glow Sphere 粒子是如何花费其半径 */
    public Property<Integer> sphereFeather;
    /**
     * This field and Glow.transferMode are separate values of the same enum; setting one does not
     * change the other.
     */
    public TransferMode transferMode;
    public Texture texture;
    public Streaklet streaklet;
    public Rotation rotation;
    public Glow glow;
}
