package com.huawei.vassistant.translation.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.translation.activity.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the translation tile in quick settings opens the translation screen, marked as started from the tile. */
@RunWith(RobolectricTestRunner.class)
public class TranslationQuickSettingServiceTest {
    @Test
    public void tappingTheTileOpensTranslation() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        TranslationQuickSettingService tile = Robolectric.setupService(TranslationQuickSettingService.class);

        tile.onClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("translationStartType"));
    }
}
