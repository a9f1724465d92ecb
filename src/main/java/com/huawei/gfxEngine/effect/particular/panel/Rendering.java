/*
 * Groups render settings: render mode, particle amount, depth of field, layer blend mode and
 * opacity, and motion blur. Most values are Property wrappers around enums or numbers, and a few
 * plain fields carry fixed defaults. It holds state only and computes nothing.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import com.huawei.gfxEngine.effect.Property;

public class Rendering {
    public enum RenderMode {
        FullRender,
        MotionPreview,
    }
    public Property<RenderMode> renderMode = new Property<>();
    /**
     * Defaults to 100 and is a plain float rather than a Property.
     */
    public float particleAmount = 100;

    public enum DepthOfField {
        Off,
        CameraSettings,
    }
    public Property<DepthOfField> depthOfField = new Property<>();
    public enum DepthOfFieldType {
        Smooth,
    }
    public DepthOfFieldType depthOfFieldType = DepthOfFieldType.Smooth;

    /**
     * A distinct type from Particle.BlendMode even where names match, such as Normal and Add.
     */
    public enum BlendMode {
        None,
        Normal,
        Add,
        Multiply,
        Screen,
        Overlay,
        SoftLight,
        HardLight,
        ColorDodge,
        ColorBurn,
        Darken,
        Lighten,
        Difference,
        Exclusion,
        Hue,
        Saturation,
        Color,
        Luminosity,
    }
    public Property<BlendMode> blendMode = new Property<>();
    public Property<Float> opacity = new Property<>();

    /**
     * The shutter angle defaults to 360 and the phase to 0, both as plain ints, while the other
     * motion blur settings are Property wrappers.
     */
    public static class MotionBlur {
        public enum Mode {
            Off,
            CompSettings,
            On,
        }
        public Property<Mode> mode = new Property<>();
        public enum Type {
            Linear,
            SubframeSample,
        }
        public Property<Type> type = new Property<>();
        public int shutterAngle = 360;
        public int shutterPhase = 0;
        public Property<Integer> levels = new Property<>();
        public Property<Integer> linearAccuracy = new Property<>();
        public Property<Integer> opacityBoost = new Property<>();

        public enum Disregard {
            Nothing,
            PhsicsTimeFactor,
            CameraMotion,
            CameraMotionPTF
        }
        public Property<Disregard> disregard = new Property<>();
    }
    public MotionBlur motionBlur = new MotionBlur();
}
