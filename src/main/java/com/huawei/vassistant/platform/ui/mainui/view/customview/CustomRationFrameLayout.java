/*
 * FrameLayout whose height is forced to its measured width times heightToWidthRatio. The ratio
 * comes from the heightToWidthRatioFrameLayout attribute at construction, or from the setter.
 * After the framework's own handling, each configuration change is also forwarded to an optional
 * callback so a fragment can react.
 */
package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

/**
 * custom ration frame layout
 *
 */
public class CustomRationFrameLayout extends FrameLayout {
    /**
     * The default of 1.0 gives a square view when the attribute is absent.
     */
    public float heightToWidthRatio = 1.0f;

    /**
     * the interface used to notify the Fragment that the configuration has changed
     *
     */
    public interface ConfigurationChangeCallback {
        /**
         * this method is used to notify the Fragment of configuration changes
         *
         * @param newConfiguration newConfiguration
         */
        void onConfigurationChanged(Configuration newConfiguration);
    }

    public ConfigurationChangeCallback configurationChangeCallback;

    public CustomRationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.CustomRatioFrameLayout, 0, 0);
        // The TypedArray is recycled in finally, so it is released even if reading the value
        // fails.
        try {
            heightToWidthRatio = typedArray.getFloat(
                R.styleable.CustomRatioFrameLayout_heightToWidthRatioFrameLayout, 1.0f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Without a callback, the change is handled only by FrameLayout.
        Optional.ofNullable(configurationChangeCallback).ifPresent(
            callback -> dispatchConfigurationChanged(newConfiguration, callback));
    }

    public static void dispatchConfigurationChanged(Configuration newConfiguration,
        ConfigurationChangeCallback callback) {
        callback.onConfigurationChanged(newConfiguration);
    }

    /**
     * The setter only stores the value and requests no layout, so a new ratio applies at the next
     * measure pass.
     */
    public void setHeightToWidthRatio(float heightToWidthRatio) {
        this.heightToWidthRatio = heightToWidthRatio;
    }

    public float getHeightToWidthRatio() {
        return heightToWidthRatio;
    }

    public void setConfigurationChangeCallback(ConfigurationChangeCallback configurationChangeCallback) {
        this.configurationChangeCallback = configurationChangeCallback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1081 and ratio 0.5 give 540.5, which the cast truncates to an exact
        // height of 540. The width spec is passed on unchanged.
        int heightSpec =
            MeasureSpec.makeMeasureSpec((int) (contentWidth * heightToWidthRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
