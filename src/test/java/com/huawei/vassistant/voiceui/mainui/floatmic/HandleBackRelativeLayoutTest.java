package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job: the Bali screens go back on a sideways swipe from the screen edge (HandleBackRelativeLayout).
 */
@RunWith(RobolectricTestRunner.class)
public class HandleBackRelativeLayoutTest {
    @Test
    public void aBackSwipeStartedOnAButtonGoesBackWithoutClickingIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandleBackRelativeLayout layout = new HandleBackRelativeLayout(activity, null);
        AtomicInteger backs = new AtomicInteger();
        AtomicInteger clicks = new AtomicInteger();
        layout.setOnBackPressedListener(backs::incrementAndGet);
        View button = new View(activity);
        button.setOnClickListener(view -> clicks.incrementAndGet());
        layout.addView(button);
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 600);
        button.layout(0, 0, 1080, 600);

        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 400, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, backs.get());
        assertEquals(0, clicks.get());
    }
}
