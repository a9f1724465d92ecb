package com.huawei.vassistant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the application is created and the activity named by -Dactivity, or the
 * launcher one, is opened as Android would. While the manifest declares no launcher activity yet,
 * every declared activity is opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void opensTheNamedOrLauncherActivityOrElseEveryDeclaredOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Until ChinaVassistantApp compiles, the stock Application stands in for it; the app context
        // is set as VassistantApp.onCreate sets it first.
        AppConfig.initAppContext(app);
        String name = System.getProperty("activity", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        List<String> targets = new ArrayList<>();
        if (!name.isEmpty() || !app.getPackageManager().queryIntentActivities(launcher, 0).isEmpty()) {
            targets.add(name);
        } else {
            ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            assertNotNull(declared);
            for (ActivityInfo info : declared) {
                if (info.targetActivity == null) {
                    targets.add(info.name);
                }
            }
        }
        assertFalse(targets.isEmpty());
        for (String target : targets) {
            Activity activity = ProgramStart.open(app, target);
            assertTrue(target, activity.getWindow().getDecorView().isAttachedToWindow()
                || activity.isFinishing());
        }
    }
}
