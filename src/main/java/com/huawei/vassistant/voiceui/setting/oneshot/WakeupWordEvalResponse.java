/*
 * Holds one verdict on a wakeup word: whether it is valid, the tip text, a color resource id and a
 * background drawable. Callers fill it through setters and read it back through getters.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.graphics.drawable.Drawable;

/**
 * 自定义唤醒词反馈类型
 *
 */
public class WakeupWordEvalResponse {
    /**
     * Marks that no color is set; both setResponseAllParams overloads leave the stored color
     * unchanged when given this value.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    private boolean isValidated;
    private int mColor;
    private Drawable mDrawable;
    private String mTip;

    public int getColor() {
        return this.mColor;
    }

    public Drawable getDrawable() {
        return this.mDrawable;
    }

    public String getTip() {
        return this.mTip;
    }

    public boolean isValidated() {
        return this.isValidated;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * Sets tip, drawable and validity together; passing INVALID_RESOURCE_ID as the color keeps the
     * current color.
     */
    public void setResponseAllParams(String tip, int color, Drawable drawable, boolean validated) {
        if (color != INVALID_RESOURCE_ID) {
            setColor(color);
        }
        setTip(tip);
        setDrawable(drawable);
        setValidated(validated);
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }

    public void setValidated(boolean validated) {
        this.isValidated = validated;
    }

    /**
     * Like the four-argument form, but leaves the validity flag unchanged.
     */
    public void setResponseAllParams(String tip, int color, Drawable drawable) {
        if (color != INVALID_RESOURCE_ID) {
            setColor(color);
        }
        setTip(tip);
        setDrawable(drawable);
    }
}
