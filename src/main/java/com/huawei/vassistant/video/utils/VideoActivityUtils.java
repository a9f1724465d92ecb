/*
 * Switches an activity's window to full-screen immersive mode, hiding both system bars; a null
 * activity is only logged.
 */
package com.huawei.vassistant.video.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.huawei.vassistant.base.util.VaLog;

public class VideoActivityUtils {
    private static final String TAG = "ActivityUtils";

    public static void setStatusNavigationBar(Activity activity) {
        if (activity == null) {
            VaLog.debug(TAG, "setStatusNavigationBar activity is null", new Object[0]);
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // The layout flags draw content as if the bars were absent, so the layout does not
            // shift when the bars hide or reappear after a swipe.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
