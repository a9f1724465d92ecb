package com.huawei.hag.abilitykit.templateconvert.entities;

/**
 * A card size a template version offers ("2*2", ...) with the number of content items it holds.
 */
public class DimensionInfo {
    private String dimension;
    private int minContentCapacity;
    private int maxContentCapacity;

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public int getMinContentCapacity() {
        return minContentCapacity;
    }

    public void setMinContentCapacity(int minContentCapacity) {
        this.minContentCapacity = minContentCapacity;
    }

    public int getMaxContentCapacity() {
        return maxContentCapacity;
    }

    public void setMaxContentCapacity(int maxContentCapacity) {
        this.maxContentCapacity = maxContentCapacity;
    }
}
