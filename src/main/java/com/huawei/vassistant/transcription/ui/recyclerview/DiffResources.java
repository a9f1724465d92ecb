/*
 * Holds a primary and a secondary color int and derives a see-through variant of the primary.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.graphics.Color;

/**
 * Dynamic resource coloring
 */
public class DiffResources {
    public int primaryColor;

    public int secondaryColor;

    public DiffResources(int primary, int secondary) {
        this.primaryColor = primary;
        this.secondaryColor = secondary;
    }

    public int getTranslucentColor() {
        // Keeps the RGB channels and scales only alpha by 0.33, rounded: alpha 255 becomes 84.
        return Color.argb(Math.round(Color.alpha(primaryColor) * 0.33F),
                Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }
}
