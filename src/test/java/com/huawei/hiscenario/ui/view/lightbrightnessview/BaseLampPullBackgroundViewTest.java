package com.huawei.hiscenario.ui.view.lightbrightnessview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLampPullBackgroundViewTest {
    @Test
    public void draggingBelowTheViewReportsTheMinimum() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        BaseLampPullBackgroundView lamp = new BaseLampPullBackgroundView(context);
        parent.addView(lamp);
        List<Integer> reported = new ArrayList<>();
        lamp.setOnProgressValueChangeListener(reported::add);
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // The view takes its height from the previous pass, so it is measured twice.
        lamp.measure(width, height);
        lamp.measure(width, height);

        long now = SystemClock.uptimeMillis();
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50f, 400f, 0);
        lamp.onTouchEvent(move);
        move.recycle();

        assertEquals(1, reported.size());
        assertEquals(0, (int) reported.get(0));
    }
}
