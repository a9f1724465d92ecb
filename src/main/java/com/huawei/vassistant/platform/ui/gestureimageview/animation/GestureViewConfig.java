/*
 * Holds the zoom limits for the gesture image view, along with fixed low and high thresholds and a
 * default scale of 1.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

/**
 * 图片放大缩小最大最小限制和中间值
 *
 */
public class GestureViewConfig {
    /**
     * 最小变换比例
     */
    public float minScale;

    /**
     * 最大变换比例
     */
    public float maxScale;

    /**
     * 中间变换比例
     */
    public float midScale;

    {
        minScale = 1.0f;
        maxScale = 2.0f;
        midScale = 1.5f;
    }

    public float getMidScale() {
        return midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getLowThreshold() {
        return 0.4f;
    }

    public float getHighThreshold() {
        return 0.6f;
    }

    public float getDefaultScale() {
        return 1f;
    }

    /**
     * 设置最小比例，同时更新最大比例和中间比例
     *
     * @param value 最小比例
     */
    public void setMinScale(float value) {
        // Derives the other limits from the minimum: minScale 0.8 gives maxScale 1.6 and midScale
        // 1.2, so mid stays halfway between them. Assigning the public fields directly skips this
        // derivation.
        this.minScale = value;
        this.maxScale = 2 * minScale;
        this.midScale = 0.5f * (minScale + maxScale);
    }
}
