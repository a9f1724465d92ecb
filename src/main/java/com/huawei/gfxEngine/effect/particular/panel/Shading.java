/*
 * Holds shading settings: on/off flags, shadowlet options, light fall-off, lighting amounts and
 * reflection, all as fields or Property wrappers with no logic.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import com.huawei.gfxEngine.effect.Property;

public class Shading {
    /**
     * All three flags default to false, so shading and both shadowlet switches start off.
     */
    public boolean shading;
    public boolean shadowletForMain;
    public boolean shadowletForAux;

    /**
     * Every shadowlet value is an Integer property, and placement starts at Auto.
     */
    public static class Shadowlet {
        public Property<Integer> color = new Property<>();
        public Property<Integer> colorStrength = new Property<>();
        public Property<Integer> opacity = new Property<>();
        public Property<Integer> adjustSize = new Property<>();
        public Property<Integer> adjustDistance = new Property<>();
        public enum Placement {
            Auto,
            Project,
            AlwaysBehind,
            AlwaysInfront
        }
        public Placement placement = Placement.Auto;
    }

    public Shadowlet shadowlet = new Shadowlet();

    public enum LightFallOff {
        None,
        Natural,
    }
    /**
     * Fall-off defaults to Natural rather than None, while reflectionMap can only be None or null.
     */
    public LightFallOff lightFallOff = LightFallOff.Natural;
    public Property<Float> nominalDistance = new Property<>();
    public Property<Float> ambient = new Property<>();
    public Property<Float> diffuse = new Property<>();
    public Property<Float> specularAmount = new Property<>();
    public Property<Float> specularSharpness = new Property<>();

    public enum ReflectionMap {
        None,
    }
    public ReflectionMap reflectionMap = ReflectionMap.None;
    public Property<Integer> reflectionStrength = new Property<>();
}
