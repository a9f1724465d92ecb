package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the application is created and the activity named by -Dactivity, or the
 * launcher one (VAssistantActivity behind its alias), is opened as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void opensTheNamedOrLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Until ChinaVassistantApp compiles, the stock Application stands in for it; the app context
        // is set as VassistantApp.onCreate sets it first.
        AppConfig.initAppContext(app);
        String name = System.getProperty("activity", "");
        assertEquals("com.huawei.vassistant.ui.main.VAssistantActivity", ProgramStart.launcherActivity(app));
        Activity activity = ProgramStart.open(app, name);
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow() || activity.isFinishing());
    }
}
