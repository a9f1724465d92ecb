package com.huawei.voiceball.model;

import android.content.Context;

import com.huawei.voiceball.util.GlCache;

/**
 * The model of honor idle status
 */
public class HonorIdle {
    public HonorRing primaryRing;
    public HonorRing secondaryRing;

    public HonorIdle(Context context, GlCache glCache) {
        primaryRing = new HonorRing(context, 0, false, glCache);
        // Offset 5 and rotation set this ring apart from the primary one.
        secondaryRing = new HonorRing(context, 5, true, glCache);
    }

    /**
     * Draw the status of idle
     *
     * @param mvp   is the state combination of model view and projection
     * @param time  is based on GLES runtime second
     * @param scale the scale of ball
     */
    public void draw(float[] mvp, float time, float scale) {
        // The secondary ring is drawn first so the primary is blended over it.
        secondaryRing.draw(mvp, time, scale);
        primaryRing.draw(mvp, time, scale);
    }

    /**
     * Resize the viewport
     *
     * @param width is the width of viewport
     * @param height is the height of viewport
     */
    public void resize(int width, int height) {
        // Each ring's resolution stays null until this runs, so call it before draw.
        primaryRing.setResolution(width, height);
        secondaryRing.setResolution(width, height);
    }
}
