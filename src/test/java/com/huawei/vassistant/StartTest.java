package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalCloud;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        if (name.startsWith("com.huawei.vassistant.readersdk.")) {
            // The reader SDK's own screens run once a host app starts the SDK with its UI (this app's
            // reader starts it player-only).
            CountDownLatch started = new CountDownLatch(1);
            ReaderAbility.init(app, new ReaderParam(), result -> started.countDown(), null, true);
            assertTrue(started.await(10, TimeUnit.SECONDS));
        }
        if (Boolean.getBoolean("privacy.agreed")) {
            AgreedUser.agree(app);
        }
        if (name.startsWith("com.huawei.hiscenario.") || name.startsWith("com.huawei.wisescenario.")) {
            // The scenario module's screens run once the host has started the module, which this app
            // does once the privacy statement is agreed (EmptySceneActivity).
            HiSceniroUtil.initHiScenario();
        }
        // -Dlocalcloud.put.<path>=<body>: what the loopback cloud answers at a path (JSON), as a
        // server holding data would.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("localcloud.put.")) {
                LocalCloud.put(key.substring("localcloud.put.".length()), System.getProperty(key),
                    "application/json; charset=utf-8");
            }
        }
        // A screen whose animation restarts on every end (the one-shot recording pulse) never lets
        // the looper go idle while each frame moves the clock: -Dframes.still=true holds it.
        ShadowChoreographer.setPaused(Boolean.getBoolean("frames.still"));
        Activity activity = ProgramStart.open(app, name, ProgramStart.extras(System.getProperty("extras")));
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
