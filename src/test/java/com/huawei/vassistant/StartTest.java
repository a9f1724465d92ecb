package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.vaboot.VaBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): ChinaVassistantApp is created and runs its process set-up, and the activity
 * named by -Dactivity, or the launcher one (VAssistantActivity behind its alias), is opened as
 * Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void opensTheNamedOrLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ChinaVassistantApp);
        // VassistantApp.onCreate gives the app config its context and the process name.
        assertSame(app, AppConfig.getAppContext());
        assertEquals(app.getPackageName(), AppConfig.getVersionName());
        String name = System.getProperty("activity", "");
        assertEquals("com.huawei.vassistant.ui.main.VAssistantActivity", ProgramStart.launcherActivity(app));
        Activity activity = ProgramStart.open(app, name);
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow() || activity.isFinishing());
    }

    @Test
    public void theMainProcessBootHandsTheApplicationToTheScenarioModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ProcessCodeStart queued HiSceniroUtil.updateApplication ("releaseInitHisceniro"), an
        // async boot task.
        VaBoot.startAll();
        long end = System.currentTimeMillis() + 10_000L;
        while (HiScenario.INSTANCE.getApplication() != app && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50L);
        }
        assertSame(app, HiScenario.INSTANCE.getApplication());
    }
}
