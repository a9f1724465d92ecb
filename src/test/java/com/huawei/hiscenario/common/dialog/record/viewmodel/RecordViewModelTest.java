package com.huawei.hiscenario.common.dialog.record.viewmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hiscenario.RecordCleaner;
import com.huawei.hiscenario.common.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Before a new recording, the earlier recordings in the record folder are cleared; the folder
 * itself and other files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordViewModelTest {
    @Test
    public void theEarlierRecordingsAreClearedAndTheFolderStays() throws IOException {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        File folder = new File(RecordCleaner.getRecordFolderPath());
        assertTrue(folder.mkdirs());
        File recording = new File(folder, "morning.m4a");
        File note = new File(folder, "note.txt");
        assertTrue(recording.createNewFile());
        assertTrue(note.createNewFile());

        RecordViewModel.clearRecordFiles();

        assertFalse(recording.exists());
        assertTrue(note.exists());
    }
}
