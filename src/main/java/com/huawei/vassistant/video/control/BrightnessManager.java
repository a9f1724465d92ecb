/*
 * Sets the screen brightness of one Activity window and reads the system brightness setting as a
 * percentage. The brightness field holds the last value on a 2 to 100 scale, whether it came from
 * setBrightness or from refreshBrightness. Only setBrightness applies that value to the window.
 */
package com.huawei.vassistant.video.control;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.VaLog;

/**
 * brightness manager
 *
 */
public class BrightnessManager {
    private static final String TAG = "BrightnessManager";

    /**
     * FULL_BRIGHTNESS
     */
    private static final String FULL_BRIGHTNESS = "screen_brightness";

    private static final int MAX_RATIO = 100;

    private static final int MIN_RATIO = 2;

    /**
     * Get brightness value range [0-255]
     */
    private static final int DEFAULT_BRIGTNESS = 125;

    private static final int FULL_BRIGHTNESS_MAX = 255;

    private static final float ONE_HUNDRED = 100.0f;

    public int brightness;

    public Activity activity;

    public BrightnessManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set screen brightness
     */
    public void setBrightness(final int brightnessValue) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamps the value to 2..100 before converting it to the window's 0.0 to 1.0 scale: 150
        // becomes 100 and then 1.0f, 1 becomes 2 and then 0.02f, and 60 gives 0.6f.
        if (brightnessValue > MAX_RATIO) {
            this.brightness = MAX_RATIO;
        } else if (brightnessValue < MIN_RATIO) {
            this.brightness = MIN_RATIO;
        } else {
            this.brightness = brightnessValue;
        }

        float listenerBrightness = ((float) brightness) / ONE_HUNDRED;
        params.screenBrightness = listenerBrightness;
        activity.getWindow().setAttributes(params);
    }

    public int getBrightness() {
        return this.brightness;
    }


    /**
     * Obtains the current system brightness as a percentage
     */
    public int getSystemBrightness() {
        // Scales the 0 to 255 setting to a percentage and truncates the result: 255 gives 100, and
        // the default of 125 gives 49, since 12500 / 255 = 49.02.
        int systemBrightness =
                (int) (Settings.System.getInt(activity.getContentResolver(), FULL_BRIGHTNESS, DEFAULT_BRIGTNESS)
                        * ONE_HUNDRED / FULL_BRIGHTNESS_MAX);

        VaLog.debug(TAG, "getSystemBrightness brightness = {}", systemBrightness);
        return systemBrightness;
    }

    /**
     * Refresh system brightness value.
     */
    public void refreshBrightness() {
        // Updates only the stored value; the window keeps its brightness until setBrightness is
        // called.
        this.brightness = getSystemBrightness();
    }
}
