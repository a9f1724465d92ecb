package com.huawei.vassistant.base.vaboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Boot tasks: queued tasks run only when the boot starts, main tasks on the main thread, async
 * tasks off it, and a dependency that was never queued still runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VaBootTest {
    @Test
    public void startRunsMainTasksOnTheMainThreadAndAsyncTasksWithTheirDependency() throws Exception {
        AtomicBoolean mainOnMainThread = new AtomicBoolean();
        CountDownLatch asyncDone = new CountDownLatch(2);
        Runnable mainTask = () -> mainOnMainThread.set(Looper.myLooper() == Looper.getMainLooper());
        Runnable dependency = asyncDone::countDown;
        VaBoot.addMainTask(mainTask);
        VaBoot.addAsyncTask(asyncDone::countDown, "dependent").depend(dependency);

        assertEquals(2, asyncDone.getCount());
        VaBoot.startAll();
        ShadowLooper.idleMainLooper();

        assertTrue(mainOnMainThread.get());
        assertTrue(asyncDone.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aTaskQueuedTwiceRunsOnce() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        Runnable task = () -> {
            runs.incrementAndGet();
            done.countDown();
        };
        BootTaskAdapter first = VaBoot.addAsyncTask(task, "once");
        assertSame(first, VaBoot.addAsyncTask(task, "again"));

        VaBoot.startAll();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);

        assertEquals(1, runs.get());
    }
}
