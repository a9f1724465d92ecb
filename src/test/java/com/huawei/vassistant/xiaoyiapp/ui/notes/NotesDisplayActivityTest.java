package com.huawei.vassistant.xiaoyiapp.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The notes page shows the notes cached for the signed-in account, then the cloud's first page, with the
 * stored count; a deleted note leaves the list and the count; editing a note opens the editor with it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesDisplayActivityTest {
    @After
    public void signOut() {
        VoiceRouter.createService(HmsService.class).getAccount().setUid(null);
    }

    private static NotesDisplayActivity open(String uidHash, String title) {
        return open(uidHash, title, "shopping");
    }

    private static NotesDisplayActivity open(String uidHash, String title, String content) {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_branch", "99");
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        NoteRecordConfigEntry config = new NoteRecordConfigEntry();
        config.setUidHash(uidHash);
        config.setConfigKey("100");
        config.setConfigValue("1");
        NoteStorageEntry note = new NoteStorageEntry().withSessionId("s1").withUidHash(uidHash)
            .withTimestamp(1L).withNoteTitle(title).withNoteContent(content);
        VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
            .insertStorage(Collections.singletonList(note), config, new NotesPresenter(null).storageCallback);
        NotesDisplayActivity page = Robolectric.buildActivity(NotesDisplayActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static String firstTitle(NotesDisplayActivity page) {
        RecyclerView list = page.findViewById(R.id.notes_list_recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.note_content_tv)).getText().toString();
    }

    @Test
    public void storedNoteIsListed() {
        VoiceRouter.createService(HmsService.class).getAccount().setUid("user1");
        NotesDisplayActivity page = open(VoiceRouter.createService(HmsService.class).getAccount().getUidHash(), "buy milk");

        assertFalse(page.isFinishing());
        RecyclerView list = page.findViewById(R.id.notes_list_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, page.getNoteCount());
        assertEquals("buy milk", firstTitle(page));
    }

    @Test
    public void noteWhoseContentIsOnlyTheSeparatorIsListed() {
        VoiceRouter.createService(HmsService.class).getAccount().setUid("user4");
        NotesDisplayActivity page = open(VoiceRouter.createService(HmsService.class).getAccount().getUidHash(), "tea", "##");

        assertEquals("tea", firstTitle(page));
    }

    @Test
    public void cloudPageReplacesTheListAndADeletedNoteGoes() {
        VoiceRouter.createService(HmsService.class).getAccount().setUid("user2");
        NotesDisplayActivity page = open(VoiceRouter.createService(HmsService.class).getAccount().getUidHash(), "old");
        NotesMemoryInfo cloud = GsonUtils.fromJson("{\"cursor\":\"\",\"recordConfig\":{\"totalRecordNumber\":\"7\","
            + "\"maxRecordNumber\":\"100\"},\"notesMemoryBody\":[{\"sessionId\":\"s9\",\"notesUtterance\":"
            + "[{\"content\":\"call mum\",\"time\":\"5\"}]},{\"sessionId\":\"s10\"}]}", NotesMemoryInfo.class);
        page.onCloudDataFetch(true, cloud);
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.notes_list_recycle_view);
        // The session without utterances is skipped; the count comes from the record config.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("call mum", firstTitle(page));
        assertEquals(7, page.getNoteCount());

        page.onNotesDelete(true, Collections.singletonList("s9"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(6, page.getNoteCount());
    }

    @Test
    public void editingANoteOpensTheEditorWithItsText() {
        VoiceRouter.createService(HmsService.class).getAccount().setUid("user3");
        NotesDisplayActivity page = open(VoiceRouter.createService(HmsService.class).getAccount().getUidHash(), "tea");
        page.onEditNote(new ModifyNote("s1", "buy tea"));
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        NotesEditActivity editor = Robolectric.buildActivity(NotesEditActivity.class, started).setup().get();

        assertEquals("buy tea", ((EditText) editor.findViewById(R.id.edit_text)).getText().toString());
        assertEquals("7/200", ((TextView) editor.findViewById(R.id.tv_text_count)).getText().toString());
        assertTrue(editor.findViewById(R.id.edit_text).isEnabled());
    }
}
