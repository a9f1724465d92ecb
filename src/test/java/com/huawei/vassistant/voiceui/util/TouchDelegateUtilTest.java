package com.huawei.vassistant.voiceui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A small button's touch area is widened: after layout the parent's delegate finds the button
 * within the enlarged rect and nothing outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchDelegateUtilTest {
    @Test
    public void expandTouchAreaWidensTheViewRectInItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View button = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 20);
        params.leftMargin = 10;
        params.topMargin = 10;
        parent.addView(button, params);
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();

        TouchDelegateUtil.expandTouchArea(button, 5, 5);
        ShadowLooper.idleMainLooper();

        MultiTouchDelegate delegate = (MultiTouchDelegate) parent.getTouchDelegate();
        assertSame(button, delegate.findViewAt(6, 34).get());
        assertFalse(delegate.findViewAt(36, 20).isPresent());
        assertFalse(delegate.findViewAt(4, 4).isPresent());
    }
}
