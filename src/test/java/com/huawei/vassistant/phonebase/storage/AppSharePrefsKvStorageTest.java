package com.huawei.vassistant.phonebase.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared-preferences key-value store (AppManager.BaseStorage.APP_SHARE_PREFS_KV): typed
 * values come back as written, absent keys read as the defaults, and the file is the one named
 * after the app package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSharePrefsKvStorageTest {
    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        AppSharePrefsKvStorage.getInstance().sharedPreferences = null;
    }

    @Test
    public void storesTypedValuesInThePackagePreferencesAndDefaultsAbsentKeys() {
        BasePlatformStorageInterface.Kv kv = AppSharePrefsKvStorage.getInstance();
        assertEquals("", kv.getString("name"));
        assertEquals("fallback", kv.getString("name", "fallback"));
        assertEquals(5, kv.getInt("turns", 5));
        assertFalse(kv.getBoolean("flag", false));

        assertTrue(kv.set("name", "value"));
        assertTrue(kv.set("turns", 3));
        assertTrue(kv.set("flag", true));
        assertTrue(kv.set("time", 42L));

        assertEquals("value", kv.getString("name"));
        assertEquals(3, kv.getInt("turns", 5));
        assertTrue(kv.getBoolean("flag", false));
        assertEquals(42L, kv.getLong("time", 0L));
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences file = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("value", file.getString("name", null));
    }
}
