package com.huawei.vassistant.phonebase.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings provider other apps reach at content://com.huawei.ziri (declared exported): a setting is
 * stored, read back by its row, changed and deleted; the clone view gives only the listed keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {
    private static final Uri SERVICE = Uri.parse("content://com.huawei.ziri/service");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // The manifest also names the older com.huawei.ziri.provider.VASettingsProvider under this
        // authority (same service.db at schema 3); this one is the provider the app's code writes through.
        Robolectric.setupContentProvider(SettingsProvider.class, "com.huawei.ziri");
    }

    private static ContentValues setting(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        return values;
    }

    private String valueOf(Uri uri, String selection, String[] args) {
        try (Cursor cursor = resolver.query(uri, new String[] {"value"}, selection, args, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void anotherAppStoresReadsChangesAndDeletesASetting() {
        Uri row = resolver.insert(SERVICE, setting("continue_dialog_switch", "1"));
        assertNotNull(row);
        Uri byId = Uri.withAppendedPath(SERVICE, row.getLastPathSegment());
        assertEquals("1", valueOf(byId, null, null));

        assertEquals(1, resolver.update(byId, setting("continue_dialog_switch", "0"), null, null));
        assertEquals("0", valueOf(SERVICE, "name=?", new String[] {"continue_dialog_switch"}));

        assertEquals(1, resolver.delete(SERVICE, "name=?", new String[] {"continue_dialog_switch"}));
        assertNull(valueOf(byId, null, null));
        // Not a table of this provider: nothing is written.
        assertNull(resolver.insert(Uri.parse("content://com.huawei.ziri/tone"), setting("a", "b")));
    }

    @Test
    public void cloneViewGivesOnlyTheListedKeysWithoutRowIds() {
        resolver.insert(SERVICE, setting("smart_call_switch", "1"));
        resolver.insert(SERVICE, setting("not_cloned_key", "1"));

        try (Cursor cursor = resolver.query(Uri.parse("content://com.huawei.ziri/service_clone"),
            null, null, null, null)) {
            assertArrayEquals(new String[] {"name", "value"}, cursor.getColumnNames());
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("smart_call_switch", cursor.getString(0));
        }
    }
}
