/*
 * Local cache of notes, stored per uidHash and marked with @Router for the StorageModel interface.
 * Each method calls the NotesDataBase DAO on the caller's thread, then reports through the given
 * callback. startQuery, deleteNotes and deleteAll log and return without calling the callback when
 * uidHash is empty. insertStorage returns without calling it when given no entries.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.impl;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDataBase;

import java.util.List;

/**
 * Assistant notes storage model
 */
@Router(target = XiaoyiNotesInterface.StorageModel.class)
public class NotesStorageModelImpl implements XiaoyiNotesInterface.StorageModel {

    @Override
    public void startQuery(String uidHash, XiaoyiNotesInterface.StorageCallback callback) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.error("NotesStorageModelImpl", "startQuery uidHash is empty");
            return;
        }
        // Reads the entries, the total count and the user config in three separate DAO calls.
        List<NoteStorageEntry> notesEntry = NotesDataBase.getInstance().getNotesDao()
            .queryLatest(0L, uidHash);
        callback.onStorageQuery(NotesDataBase.getInstance().getNotesDao().getTotalCount(uidHash),
            notesEntry, NotesDataBase.getInstance().getNotesDao().getUserConfig(uidHash));
    }

    @Override
    public void insertStorage(List<NoteStorageEntry> entryList, NoteRecordConfigEntry recordConfigEntry,
        XiaoyiNotesInterface.StorageCallback callback) {
        // When the list is null or empty, nothing is written, including the record config, and no
        // callback is made.
        if (entryList == null || entryList.isEmpty()) {
            return;
        }
        NotesDataBase.getInstance().getNotesDao().setUserConfig(recordConfigEntry);
        long[] notesResult = NotesDataBase.getInstance().getNotesDao().insertNotes(entryList);
        // The failure count is the entry count minus the length of the array the DAO returned. For
        // example, 5 entries with a 5-element result give 5 successes and 0 failures.
        callback.onInsertResult(notesResult.length, entryList.size() - notesResult.length);
    }

    @Override
    public boolean isHasCache(String uidHash) {
        // No uidHash check here; the result is true only when the count is positive.
        return NotesDataBase.getInstance().getNotesDao().getTotalCount(uidHash) > 0;
    }

    @Override
    public void deleteNotes(String uidHash, List<String> sessionIds, XiaoyiNotesInterface.StorageCallback callback) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.error("NotesStorageModelImpl", "deleteNotes uidHash is empty");
            return;
        }
        // The stored total is lowered by the number of ids requested, not by the number the DAO
        // reports deleted. For example, a value of "10" with 3 ids becomes "7". With no config
        // row, only the deletion runs.
        NoteRecordConfigEntry config = NotesDataBase.getInstance().getNotesDao().getUserConfig(uidHash);
        if (config != null) {
            config.setConfigValue(String.valueOf(NumberUtil.parseInt(config.getConfigValue()) -
                sessionIds.size()));
            NotesDataBase.getInstance().getNotesDao().setUserConfig(config);
        }
        // The callback gets the deleted-row count that the DAO returns.
        callback.onStorageDelete(NotesDataBase.getInstance().getNotesDao().deleteItemWithSessionIds(sessionIds,
            uidHash));
    }

    @Override
    public void deleteAll(String uidHash, XiaoyiNotesInterface.StorageCallback callback) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.error("NotesStorageModelImpl", "deleteAll uidHash is empty");
            return;
        }
        // Removes the user's notes but leaves their record config row unchanged.
        callback.onStorageDelete(NotesDataBase.getInstance().getNotesDao().deleteAllByUser(uidHash));
    }
}
