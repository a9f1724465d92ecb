/*
 * Connects a notes screen to a cloud notes model and a local storage model, both obtained from
 * VoiceRouter.createService on each call. User actions (refresh, next page, delete, delete all) go
 * to the cloud Model with the shared callback. Its results are passed to the view and then
 * mirrored into local storage through the StorageModel with storageCallback. Cached rows return to
 * the view through storageCallback.onStorageQuery. Deleting takes two steps: startDelete and
 * startDeleteAll only ask the view to confirm, and doDelete and doDeleteAll send the cloud
 * request. Every view call is wrapped in Optional, so a null view is tolerated.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.impl;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;
import com.huawei.vassistant.memory.databean.notes.NotesSessionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Notes presenter
 */
public class NotesPresenter implements XiaoyiNotesInterface.Presenter {
    private static final String TAG = "NotesPresenter";

    /**
     * May be null; every use goes through Optional.ofNullable, so view updates are skipped when it
     * is absent.
     */
    public XiaoyiNotesInterface.View view;
    /**
     * Receives cloud query and delete results; passed to every cloud Model call made here.
     */
    public XiaoyiNotesInterface.Callback callback;
    /**
     * Receives local insert, query and delete results; passed to every StorageModel call made
     * here.
     */
    public XiaoyiNotesInterface.StorageCallback storageCallback;

    /**
     * Creates the presenter and its cloud and storage callbacks.
     *
     * @param view view
     */
    public NotesPresenter(XiaoyiNotesInterface.View view) {
        this.view = view;
        // Both callbacks must exist before any query runs. The cloud callback reads the
        // storageCallback field only when it fires, so the order of these two calls does not
        // matter.
        initCallback();
        initStorageCallback();
    }

    public final void initCallback() {
        callback = new XiaoyiNotesInterface.Callback() {
            @Override
            public void onQueryResult(String uidHash, boolean isRefresh, NotesMemoryInfo notesMemoryInfo) {
                VaLog.debug(TAG, "onQueryResult isRefresh:{}", isRefresh);
                Optional.ofNullable(view).ifPresent(view -> view.onCloudDataFetch(isRefresh, notesMemoryInfo));
                if (isRefresh) {
                    VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
                            .deleteAll(uidHash, storageCallback);
                }
                saveToStorage(uidHash, notesMemoryInfo);
            }

            @Override
            public void onQueryFailed(int reasonCode) {
                Optional.ofNullable(view).ifPresent(view -> view.onCloudDataFailed(reasonCode));
            }

            @Override
            public void onDeleteResult(boolean success, String uidHash, List<String> sessionIds) {
                VaLog.debug(TAG, "onDeleteResult");
                // The matching local deletion happens only when the cloud reports success and a
                // view is present, because it sits inside the ifPresent block.
                Optional.ofNullable(view).ifPresent(view -> {
                    view.onNotesDelete(success, sessionIds);
                    if (success) {
                        VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
                                .deleteNotes(uidHash, sessionIds, storageCallback);
                    }
                });
            }

            @Override
            public void onDeleteAllResult(boolean success, String uidHash) {
                VaLog.debug(TAG, "onDeleteAllResult:{}", success);
                // Mirrors onDeleteResult: on success the whole local cache for uidHash is cleared,
                // again only while a view is present.
                Optional.ofNullable(view).ifPresent(view -> {
                    view.onNotesDeleteAll(success);
                    if (success) {
                        VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
                                .deleteAll(uidHash, storageCallback);
                    }
                });
            }
        };
    }

    public final void initStorageCallback() {
        storageCallback = new XiaoyiNotesInterface.StorageCallback() {
            @Override
            public void onInsertResult(int successCount, int failCount) {
                VaLog.debug(TAG, "onInsertResult: insertCount:{},failCount:{}", successCount, failCount);
            }

            @Override
            public void onStorageQuery(int totalCount, List<NoteStorageEntry> notesEntryList,
                NoteRecordConfigEntry recordConfigEntry) {
                VaLog.debug(TAG, "onStorageQuery");
                Optional.ofNullable(view).ifPresent(view -> view.onStorageQuery(totalCount, notesEntryList, recordConfigEntry));
            }

            @Override
            public void onStorageDelete(int deleteCount) {
                VaLog.debug(TAG, "onStorageDelete:{}", deleteCount);
            }
        };
    }

    /**
     * Builds one cache entry per session that is non-null and has at least one utterance. The
     * entry takes its time, title and content from the first utterance. For example, sessions with
     * 2, 0 and 1 utterances produce 2 entries. A time string that cannot be parsed is stored as 0.
     */
    public final void saveToStorage(String uidHash, NotesMemoryInfo notesMemoryInfo) {
        List<NoteStorageEntry> entryList = new ArrayList<>();
        for (NotesSessionInfo infoTemp : notesMemoryInfo.getSessionInfos()) {
            Optional.ofNullable(infoTemp).filter(info -> info.getNotesUtterances() != null &&
                !info.getNotesUtterances().isEmpty()).ifPresent(info -> {
                NoteStorageEntry entry = new NoteStorageEntry();
                entry.withTimestamp(NumberUtil.parseLongOrDefault(info.getNotesUtterances().get(0).getTime(), 0L))
                    .withSessionId(info.getSessionId())
                    .withNoteTitle(info.getNotesUtterances().get(0).getContent())
                    .withUidHash(uidHash)
                    .withNoteContent(info.getNotesUtterances().get(0).getJoinedLabels());
                entryList.add(entry);
            });
        }
        NoteRecordConfigEntry recordConfigEntry = new NoteRecordConfigEntry();
        recordConfigEntry.setUidHash(uidHash);
        // The config entry stores the maximum record number as its key and the total record number
        // as its value. The storage model later lowers that value when notes are deleted.
        recordConfigEntry.setConfigKey(notesMemoryInfo.getRecordConfig().getMaxRecordNumber());
        recordConfigEntry.setConfigValue(notesMemoryInfo.getRecordConfig().getTotalRecordNumber());
        VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
            .insertStorage(entryList, recordConfigEntry, storageCallback);
    }

    @Override
    public void queryStorage(String uidHash) {
        VaLog.debug(TAG, "queryStorage");
        VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class)
            .startQuery(uidHash, storageCallback);
    }

    @Override
    public void refreshQuery() {
        VaLog.debug(TAG, "refreshQuery");
        // Sends no cursor, unlike queryNext, which forwards the paging cursor it is given.
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).startQuery(null, callback);
    }

    @Override
    public void queryNext(String cursor) {
        // A null or empty cursor stops paging here instead of being forwarded as a cursorless
        // query.
        if (TextUtils.isEmpty(cursor)) {
            VaLog.i(TAG, "queryNext but cursor is empty,stop!");
            return;
        }
        VaLog.debug(TAG, "queryNext:{}", cursor);
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).startQuery(cursor, callback);
    }

    @Override
    public boolean isHasCache(String uidHash) {
        // With NotesStorageModelImpl this is true only when the stored row count for uidHash is
        // above zero.
        return VoiceRouter.createService(XiaoyiNotesInterface.StorageModel.class).isHasCache(uidHash);
    }

    @Override
    public void startDelete(List<String> ids) {
        // Only shows the confirmation dialog; the actual request is sent later by doDelete.
        Optional.ofNullable(view).ifPresent(view -> view.showDeleteConfirmDialog(ids));
    }

    @Override
    public void startDeleteAll() {
        Optional.ofNullable(view).ifPresent(XiaoyiNotesInterface.View::showDeleteAllConfirmDialog);
    }

    @Override
    public void doDelete(List<String> ids) {
        VaLog.debug(TAG, "doDelete");
        // On a successful result, onDeleteResult removes the same ids from the local cache.
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).deleteNotes(ids, callback);
    }

    @Override
    public void doDeleteAll() {
        VaLog.debug(TAG, "doDeleteAll");
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).deleteAll(callback);
    }

    @Override
    public void editNote(ModifyNote note) {
        // Only forwards the note to the view; nothing is stored here.
        Optional.ofNullable(view).ifPresent(view -> view.onEditNote(note));
    }

}
