package com.huawei.hwviewfetch.listener;

import android.content.ComponentName;

/**
 * Interface to listen to activity status change
 *
 */
public interface ActivityListener {
    /**
     * Activity starting
     */
    default void activityStarting(ComponentName componentName) {
    }

    /**
     * Activity resumed
     */
    void activityResumed(ComponentName componentName, int width, boolean isAppInLandScape);

    /**
     * Activity paused
     */
    void activityPaused(ComponentName componentName);
}
