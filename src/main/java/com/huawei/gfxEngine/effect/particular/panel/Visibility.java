/*
 * Holds depth-based visibility settings: near and far fade distances, the curve between them, and
 * z-buffer and obscuration choices, with no logic.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import com.huawei.gfxEngine.effect.Property;

public class Visibility {
    /**
     * Four Integer properties hold the far and near vanish and fade distances, and nothing here
     * enforces any order between them.
     */
    public Property<Integer> farVanish = new Property<>();
    public Property<Integer> farStartFade = new Property<>();
    public Property<Integer> nearStartFade = new Property<>();
    public Property<Integer> nearVanish = new Property<>();
    public enum NearFarCurves {
        Linear,
        Smooth,
    }
    public Property<NearFarCurves> nearFarCurves = new Property<>();

    /**
     * ZBuffer and ObscurationLayer each offer only None, so these fields hold None or null.
     */
    public enum ZBuffer {
        None,
    }
    public ZBuffer zBuffer = ZBuffer.None;
    public Property<Integer> zAtBlack = new Property<>();
    public Property<Integer> zAtWhite = new Property<>();

    public enum ObscurationLayer {
        None,
    }
    public ObscurationLayer obscurationLayer = ObscurationLayer.None;

    public enum AlsoObscureWith {
        None,
        LayerEmitter,
        Floor,
        Wall,
        FloorWall,
        All
    }
    public AlsoObscureWith alsoObscureWith = AlsoObscureWith.None;
}
