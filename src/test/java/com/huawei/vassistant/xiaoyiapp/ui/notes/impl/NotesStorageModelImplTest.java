package com.huawei.vassistant.xiaoyiapp.ui.notes.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The notes cache: notes fetched from the cloud are stored per user in the Room database and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesStorageModelImplTest {
    private final List<Object> got = new ArrayList<>();
    private final XiaoyiNotesInterface.StorageCallback callback = new XiaoyiNotesInterface.StorageCallback() {
        @Override
        public void onStorageQuery(int count, List<NoteStorageEntry> entries, NoteRecordConfigEntry config) {
            got.addAll(Arrays.asList(count, entries, config));
        }

        @Override
        public void onStorageDelete(int deleted) {
            got.add(deleted);
        }

        @Override
        public void onInsertResult(int insertCount, int failed) {
            got.addAll(Arrays.asList(insertCount, failed));
        }
    };

    private static NoteStorageEntry note(String sessionId, long time, String title) {
        return new NoteStorageEntry().withSessionId(sessionId).withUidHash("u1").withTimestamp(time)
            .withNoteTitle(title).withNoteContent("label " + title);
    }

    @Test
    public void storedNotesReadBackNewestFirstAndDeletingLowersTheStoredCount() {
        XiaoyiNotesInterface.StorageModel model = VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class);
        NoteRecordConfigEntry config = new NoteRecordConfigEntry();
        config.setUidHash("u1");
        config.setConfigKey("100");
        config.setConfigValue("12");
        model.insertStorage(Arrays.asList(note("s1", 1L, "buy milk"), note("s2", 2L, "call mum")), config, callback);
        assertEquals(Arrays.asList(2, 0), got);

        got.clear();
        model.startQuery("u1", callback);
        List<?> entries = (List<?>) got.get(1);
        NoteStorageEntry newest = (NoteStorageEntry) entries.get(0);
        assertEquals(2, got.get(0));
        assertEquals("s2", newest.getSessionId());
        assertEquals("call mum", newest.getNoteTitle());
        assertEquals("label call mum", newest.getNoteContent());
        assertEquals("100", ((NoteRecordConfigEntry) got.get(2)).getConfigKey());

        got.clear();
        model.deleteNotes("u1", Collections.singletonList("s1"), callback);
        model.startQuery("u1", callback);
        assertEquals(Arrays.asList(1, 1), got.subList(0, 2));
        assertEquals("11", ((NoteRecordConfigEntry) got.get(3)).getConfigValue());
    }

    @Test
    public void emptyUserIsIgnoredAndAnotherUserSeesNothing() {
        XiaoyiNotesInterface.StorageModel model = VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class);
        model.startQuery("", callback);
        model.deleteAll("", callback);
        assertEquals(0, got.size());
        assertFalse(model.isHasCache("nobody"));
        model.startQuery("nobody", callback);
        assertNull(got.get(2));
    }
}
