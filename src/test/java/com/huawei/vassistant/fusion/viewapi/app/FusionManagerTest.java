package com.huawei.vassistant.fusion.viewapi.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.FusionManagerProxy;
import com.huawei.vassistant.base.router.VoiceRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home process's boot hook reaches the fusion part through FusionManagerProxy: it registers the
 * "my" title view at once and starts Koin when the main looper next idles.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionManagerTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void bootHookRegistersTheTitleViewAndStartsKoinWhenIdle() {
        GlobalContext.INSTANCE.stopKoin();
        FusionManagerProxy.callOnCreate(RuntimeEnvironment.getApplication());

        assertTrue(VoiceRouter.findInjectPathByPath("View.Path.BASIC_TITLE_MY_VIEW").isPresent());
        assertNull(GlobalContext.INSTANCE.getOrNull());
        // Robolectric runs idle handlers only after a message (robolectric issue 8683).
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.idleMainLooper();
        assertNotNull(GlobalContext.INSTANCE.getOrNull());
    }
}
