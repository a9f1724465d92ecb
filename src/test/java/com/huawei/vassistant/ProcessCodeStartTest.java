package com.huawei.vassistant;

import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.vaboot.VaBoot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job: the main process's boot (ProcessCodeStart) starts the fusion part, whose FusionManager.onCreate
 * needs the main looper: Koin is up once it idles.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessCodeStartTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void bootStartsTheFusionPartOnTheMainLooper() {
        GlobalContext.INSTANCE.stopKoin();
        VaBoot.startAll();
        // Robolectric runs idle handlers only after a message (robolectric issue 8683).
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.idleMainLooper();

        assertNotNull(GlobalContext.INSTANCE.getOrNull());
    }
}
