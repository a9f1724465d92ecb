package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;

import huawei.android.widget.effect.engine.HwBlurEngine;

/**
 * Detailed description:Blurred background view
 *
 */
public class WindowBlurView extends RelativeLayout {
    private static final String TAG = "WindowBlurView";

    /**
     * Stored and logged only. Nothing in this class applies blurEnabled, radius or blurType.
     */
    public boolean blurEnabled;

    public int radius;

    /**
     * Passes a null context, so only subclasses can create it.
     */
    protected WindowBlurView() {
        super(null);
    }

    // whether window blur is supported
    public static boolean isBlurSupported() {
        // Always false, whatever the device.
        return false;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * set the blur type
     *
     * @param blurType blurType
     */
    public void setBlurType(HwBlurEngine.BlurType blurType) {
        this.blurType = blurType;
        VaLog.verbose(TAG, "blurType:{}", blurType);
    }

    /**
     * set the blur radius
     *
     * @param radius radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        VaLog.verbose(TAG, "radius:{}", radius);
    }

    public HwBlurEngine.BlurType blurType;

    /**
     * set up target view blur switch
     *
     * @param enabled enabled
     */
    public void setTargetViewBlurEnable(boolean enabled) {
        blurEnabled = enabled;
        VaLog.verbose(TAG, "isBlurEnable:{}", blurEnabled);
    }
}
