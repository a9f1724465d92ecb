package com.huawei.vassistant.base.messagebus.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool's handler: its load counts the tasks that are queued or running.
 */
@RunWith(RobolectricTestRunner.class)
public class VaHandlerTest {
    @Test
    public void aTaskRemovedBeforeItRunsNoLongerCountsAsLoad() {
        VaHandler handler = new VaHandler(Looper.getMainLooper());
        AtomicInteger runs = new AtomicInteger();
        Runnable delayed = runs::incrementAndGet;
        Runnable kept = runs::incrementAndGet;

        handler.postDelayed(delayed, "delayed", 10_000L);
        handler.post(kept, "kept");
        assertEquals(2, handler.getLoad());

        handler.removeTask(delayed);
        assertEquals(1, handler.getLoad());

        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.get());
        assertEquals(0, handler.getLoad());
        assertTrue(handler.isIdle());
        assertFalse(handler.hasTask(delayed));
    }
}
