package com.huawei.vassistant.voiceui.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tap in a button's widened touch area clicks the button.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchDelegateTest {
    @Test
    public void tapInTheWidenedAreaClicksTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View button = new View(activity);
        boolean[] clicked = {false};
        button.setOnClickListener(view -> clicked[0] = true);
        parent.addView(button, new FrameLayout.LayoutParams(20, 20));
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();

        MultiTouchDelegate delegate = new MultiTouchDelegate(null, button);
        delegate.addViewRect(button, new Rect(0, 0, 40, 40));
        long now = SystemClock.uptimeMillis();
        delegate.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
        delegate.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 30, 30, 0));
        ShadowLooper.idleMainLooper();

        assertTrue(clicked[0]);
    }
}
