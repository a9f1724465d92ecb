package com.huawei.vassistant.phoneaction.actions.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phoneaction.payload.common.OpenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * "Open Notes": the OpenApp directive starts the named installed app by its package; a directive
 * without an app name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupTest {
    @Test
    public void openAppStartsTheInstalledApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        pm.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "com.example.notes.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        OpenApp openApp = new OpenApp();
        openApp.setAppName("Notes");
        openApp.setPackageName(info.packageName);

        assertEquals(1, new CommonActionGroup().openApp(openApp));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(info.packageName, started.getComponent().getPackageName());
    }

    @Test
    public void openAppWithoutAppNameIsRefused() {
        assertEquals(3, new CommonActionGroup().openApp(new OpenApp()));
    }

    @Test
    public void webUrlOpensWithTheCaseOfItsPathKept() {
        Deeplink link = new Gson().fromJson("{\"url\":\"HTTPS://example.com/Docs/Page?id=AbC\"}", Deeplink.class);

        assertEquals(0, new CommonActionGroup().processWebUrl(link));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/Docs/Page?id=AbC", started.getDataString());
    }
}
