/*
 * Removes chat-history files from disk and their rows from the history database. delete(id) loads
 * the entries for an id and, for each one, deletes its image files and its other file only when
 * the DAO reports exactly one reference to that path. It removes the rows afterwards, so the
 * counts still include the entry being removed. Deleting a file also prunes the directories it
 * leaves empty, climbing a bounded number of levels. deleteAll clears the whole app directory
 * before wiping every row.
 */
package com.huawei.vassistant.phoneservice.impl.history;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.db.HistoryFileDao;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.history.ChatCacheFileAdapter;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@Router(target = ChatCacheFileAdapter.class)
public class ChatCacheFileImpl implements ChatCacheFileAdapter {

    /**
     * The level grows by one per recursion and stops at 3. Starting from 0, this removes the file
     * plus at most two emptied ancestor directories; at level 3 the call returns without deleting.
     */
    public final void deleteFileAndEmptyParents(String filePath, int upDirectorLevels) {
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error("ChatCacheFileImpl", "deleteFile empty");
            return;
        }
        if (upDirectorLevels >= 3) {
            VaLog.warn("ChatCacheFileImpl", "reach max deep");
            return;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        deleteFile(file);
        if (parent == null) {
            return;
        }
        String[] files = parent.list();
        // list() yields null when parent is not a readable directory; that is treated like an
        // empty directory and also triggers removal.
        if (files == null || files.length == 0) {
            deleteFileAndEmptyParents(parent.getPath(), upDirectorLevels + 1);
        }
    }

    public final void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        // A failed delete is only logged; the caller still goes on to check the parent directory.
        if (!file.delete()) {
            VaLog.warn("ChatCacheFileImpl", "delete fail");
        }
    }

    public final void deleteImageFiles(HistoryFileDao fileDao, HistoryFileEntry fileEntry) {
        if (fileEntry == null) {
            return;
        }
        if (TextUtils.isEmpty(fileEntry.getThumbnail()) && TextUtils.isEmpty(fileEntry.getHdImg())) {
            return;
        }
        // The DAO count is taken while this entry's row still exists. Only a count of exactly 1
        // deletes anything, so 0 or shared paths (count above 1) leave the files in place.
        int referenceCount = fileDao.queryImagePath(fileEntry.getThumbnail(), fileEntry.getHdImg());
        VaLog.warn("ChatCacheFileImpl", "deleteImageFile count {}", referenceCount);
        if (referenceCount == 1) {
            // Either path may be empty; deleteFileAndEmptyParents returns immediately for that
            // one.
            deleteFileAndEmptyParents(fileEntry.getThumbnail(), 0);
            deleteFileAndEmptyParents(fileEntry.getHdImg(), 0);
        }
    }

    @Override
    public void delete(String id) {
        VaLog.d("ChatCacheFileImpl", "delete {}", id);
        final HistoryFileDao fileDao = HistoryDatabase.getInstance().getHistoryFileDao();
        List<HistoryFileEntry> fileEntries = fileDao.queryImagePath(id);
        if (fileEntries == null || fileEntries.size() == 0) {
            return;
        }
        // Files go first, because the reference counts in deleteImageFiles and deleteOtherFile
        // rely on the rows still being present.
        fileEntries.forEach(historyFileEntry -> deleteEntryFiles(fileDao, historyFileEntry));
        // All rows are removed in one call, by the ids of the entries just processed.
        fileDao.deleteItemWithIds(fileEntries.stream().map(HistoryFileEntry::getId).collect(Collectors.toList()));
    }

    @Override
    public void deleteAll() {
        VaLog.d("ChatCacheFileImpl", "deleteAll");
        FileUtil.clearDirectory(new File(ChatConstants.APP_DIR_PATH), null);
        final HistoryFileDao fileDao = HistoryDatabase.getInstance().getHistoryFileDao();
        fileDao.deleteAll();
    }

    public final void deleteOtherFile(HistoryFileDao fileDao, HistoryFileEntry fileEntry) {
        if (fileEntry == null) {
            return;
        }
        if (TextUtils.isEmpty(fileEntry.getFile())) {
            return;
        }
        int referenceCount = fileDao.queryFilePath(fileEntry.getFile());
        VaLog.warn("ChatCacheFileImpl", "deleteOtherFile count {}", referenceCount);
        if (referenceCount == 1) {
            // Unlike the image path, this deletes through FileUtil and does not prune empty parent
            // directories.
            FileUtil.deleteFileOrDirectory(fileEntry.getFile());
        }
    }

    public final void deleteEntryFiles(HistoryFileDao fileDao, HistoryFileEntry fileEntry) {
        deleteImageFiles(fileDao, fileEntry);
        deleteOtherFile(fileDao, fileEntry);
    }
}
