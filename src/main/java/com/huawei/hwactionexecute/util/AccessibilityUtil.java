package com.huawei.hwactionexecute.util;

import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.graphics.Rect;

import com.huawei.hwviewfetch.accessibility.VoiceCsAccessibilityService;
import com.huawei.voice.match.util.VoiceLogUtil;

/**
 * Helpers to dispatch tap gestures through {@link VoiceCsAccessibilityService}.
 */
public class AccessibilityUtil {
    /**
     * Set by every clickAt call and cleared only by reset(), so it records that a dispatch was
     * attempted, not that it succeeded.
     */
    public static final String TAG = AccessibilityUtil.class.getSimpleName();

    public static boolean clickDispatched = false;

    /**
     * Build a tap gesture at the given point and dispatch it to {@link VoiceCsAccessibilityService}
     *
     * @param x x point to click
     * @param y y point to click
     * @return true if dispatch successfully, and false otherwise
     */
    public static boolean clickAt(int x, int y) {
        GestureDescription gestureDescription = buildTapGesture(x, y);
        boolean clickResult = VoiceCsAccessibilityService.getService().dispatchGesture(
                gestureDescription, null, null);
        VoiceLogUtil.logInfo(TAG, "click result " + clickResult + " x=" + x + " y=" + y);
        clickDispatched = true;
        return clickResult;
    }

    public static GestureDescription buildTapGesture(int x, int y) {
        Path clickPath = new Path();
        clickPath.moveTo(x, y);
        clickPath.lineTo(x, y);
        GestureDescription.StrokeDescription tapStroke
                = new GestureDescription.StrokeDescription(clickPath, 1L, 100L);
        return new GestureDescription.Builder().addStroke(tapStroke).build();
    }

    /**
     * check click operation has done
     */
    public static boolean isClicked() {
        return clickDispatched;
    }

    /**
     * click the center of a rect
     */
    public static boolean clickCenter(Rect rect) {
        if (rect == null) {
            return false;
        }
        // Integer division rounds down: left 10 and width 101 give x = 10 + 50 = 60.
        int centerX = rect.left + rect.width() / 2;
        int centerY = rect.top + rect.height() / 2;
        clickAt(centerX, centerY);
        return true;
    }

    public static void reset() {
        clickDispatched = false;
    }
}
