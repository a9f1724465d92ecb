package com.huawei.vassistant.platform.ui.mainui.view.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * A long press opens its menu where the finger is on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressHandlerTest {
    @Test
    public void longPressIsReportedAtTheTouchPointInTheView() {
        Context context = RuntimeEnvironment.getApplication();
        float[] pressed = new float[2];
        View card = new View(context) {
            @Override
            public boolean performLongClick(float x, float y) {
                pressed[0] = x;
                pressed[1] = y;
                return true;
            }
        };
        card.setLongClickable(true);
        new FrameLayout(context).addView(card);
        LongPressHandler handler = new LongPressHandler(card);
        long now = SystemClock.uptimeMillis();
        // The card sits at (100, 300) on the screen; the finger goes down at (130, 350).
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 130f, 350f, 0);
        down.offsetLocation(-100f, -300f);

        handler.handleTouchEvent(down);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);

        assertEquals(30f, pressed[0], 0f);
        assertEquals(50f, pressed[1], 0f);
    }
}
