package com.huawei.basicviewreadlater.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The read-later card's list comes from the digest provider: its JSON entries are read newest first,
 * and a delete sends the id with the caller's package; an empty id never reaches the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReaderLaterContentProviderTest {
    @Test
    public void readsTheDigestsNewestFirstAndDeletesById() {
        Digests digests = Robolectric.buildContentProvider(Digests.class)
            .create("com.huawei.hitouch.digest.provider").get();
        Application app = RuntimeEnvironment.getApplication();
        MyReaderLaterContentProvider reader = new MyReaderLaterContentProvider(app);

        List<ReadLaterData> all = reader.getAllContentFromProvider();
        assertEquals(2, all.size());
        assertEquals("second", all.get(0).getTitle());
        assertEquals("b", all.get(0).getUniqueId());
        assertEquals("first", all.get(1).getTitle());

        assertFalse(reader.deleteReadLaterData(""));
        assertNull(digests.lastDelete);
        assertTrue(reader.deleteReadLaterData("a"));
        assertEquals(app.getPackageName(), digests.lastDelete.getString("bundle_key_package"));
        assertEquals("a", digests.lastDelete.getStringArrayList("bundle_key_request").get(0));
    }

    /** The digest provider of the other app, as this card talks to it. */
    public static class Digests extends ContentProvider {
        Bundle lastDelete;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("delete_digest".equals(method)) {
                lastDelete = extras;
                return new Bundle();
            }
            Bundle result = new Bundle();
            result.putStringArray("bundle_key_result", new String[] {
                "{\"title\":\"first\",\"uniqueId\":\"a\"}", "{\"title\":\"second\",\"uniqueId\":\"b\"}"});
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
