package com.huawei.vassistant.voiceui.skilllearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeFirstLearnActivity;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatView;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Teach by tapping: "Teach me a skill" → Start puts the learning overlay on screen (the user, on the home screen,
 * lets the app draw over others); its voice button shows, and a tap on it ends the learning: the overlay goes.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachByTappingTest {
    @Test
    public void aTapOnTheOverlaysVoiceButtonEndsTheLearning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.huawei.android.launcher", "com.huawei.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(home));
        Robolectric.buildActivity(CustomizeFirstLearnActivity.class,
            new Intent(app, CustomizeFirstLearnActivity.class).putExtra("command", "开暖气26")).setup();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing() && first.findViewById(R.id.iv_skill_learn).isShown());
        assertTrue(first.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        View overlay = overlay();
        View button = overlay.findViewById(R.id.float_customize_voice_view);
        assertTrue(button.isShown() && button.isEnabled() && button.getWidth() > 0 && button.getHeight() > 0);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(overlay)
            || CustomizeFloatWindowManager.isCustomizeShowing());
    }

    /** The one learning overlay on screen. */
    private static View overlay() {
        View found = null;
        int count = 0;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof CustomizeFloatView) {
                found = window;
                count++;
            }
        }
        assertEquals(1, count);
        return found;
    }
}
