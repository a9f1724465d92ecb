/*
 * Removes the images and files stored on disk for chat history cards, along with their rows in the
 * history file table. delete finds a card's file rows and deletes each file only when its count
 * shows that row is the only one using it, then drops the rows. deleteAll clears the app directory
 * and the whole table. Image paths are removed together with up to two parent directories that are
 * left empty.
 */
package com.huawei.vassistant.xiaoyiapp.history;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.db.HistoryFileDao;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * ChatCacheFileImpl
 *
 */
@Router(target = ChatCacheFileAdapter.class)
public class ChatCacheFileImpl implements ChatCacheFileAdapter {
    /**
     * delete cardId related files
     * @param cardId cardId
     */
    @Override
    public void delete(String cardId) {
        VaLog.d("ChatCacheFileImpl", "delete {}", cardId);
        HistoryFileDao dao = HistoryDatabase.getInstance().getHistoryFileDao();
        List<HistoryFileEntry> fileEntries = dao.queryImagePath(cardId);
        if (fileEntries == null || fileEntries.size() == 0) {
            return;
        }
        // Files go first and rows last, so the counts taken in deleteImageFiles and
        // deleteOtherFile run while these rows still exist.
        fileEntries.forEach((entry) -> deleteEntryFiles(dao, entry));
        dao.deleteItemWithIds(fileEntries.stream()
                .map(HistoryFileEntry::getId)
                .collect(Collectors.toList()));
    }

    @Override
    public void deleteAll() {
        VaLog.d("ChatCacheFileImpl", "deleteAll");
        // The directory is cleared first, with null as the exception argument, and then the file
        // table is emptied.
        FileUtil.deleteDirectoryExcept(new File(ChatConstants.APP_DIR_PATH), null);
        HistoryDatabase.getInstance()
                .getHistoryFileDao()
                .deleteAll();
    }

    public final void deleteEntryFiles(HistoryFileDao dao, HistoryFileEntry entry) {
        deleteImageFiles(dao, entry);
        deleteOtherFile(dao, entry);
    }

    public final void deleteImageFiles(HistoryFileDao dao, HistoryFileEntry entry) {
        if (entry == null) {
            return;
        }
        // An entry with neither a thumbnail nor an HD path has no image to count or delete.
        if (TextUtils.isEmpty(entry.getThumbnail())
                && TextUtils.isEmpty(entry.getHdImg())) {
            return;
        }
        int count = dao.queryImagePath(entry.getThumbnail(), entry.getHdImg());
        VaLog.info("ChatCacheFileImpl", "deleteImageFile count {}", count);
        // only delete the files when no other record references them
        if (count == 1) {
            deleteFileAndEmptyParents(entry.getThumbnail(), 0);
            deleteFileAndEmptyParents(entry.getHdImg(), 0);
        }
    }

    public final void deleteOtherFile(HistoryFileDao dao, HistoryFileEntry entry) {
        if (entry == null) {
            return;
        }
        if (TextUtils.isEmpty(entry.getFile())) {
            return;
        }
        int count = dao.queryFilePath(entry.getFile());
        VaLog.info("ChatCacheFileImpl", "deleteOtherFile count {}", count);
        if (count == 1) {
            FileUtil.deleteFile(new File(entry.getFile()));
        }
    }

    /**
     * Deletes path, then moves up to its parent while that parent is empty, with deep counting the
     * levels. Example: starting at deep 0, a file whose folder and grandparent folder both end up
     * empty removes the file (deep 0), the folder (deep 1) and the grandparent (deep 2); the next
     * call has deep 3 and stops.
     */
    public final void deleteFileAndEmptyParents(String path, int deep) {
        if (TextUtils.isEmpty(path)) {
            VaLog.warn("ChatCacheFileImpl", "deleteFile empty");
            return;
        }
        if (deep >= 3) {
            VaLog.info("ChatCacheFileImpl", "reach max deep");
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        deleteFile(file);
        if (parent == null) {
            return;
        }
        // File.list() returns null for a non-directory or an I/O error, and null is handled here
        // like an empty directory.
        String[] files = parent.list();
        if (files == null || files.length == 0) {
            deleteFileAndEmptyParents(parent.getPath(), deep + 1);
        }
    }

    /**
     * A missing file does nothing, and a failed delete is only logged, so callers go on with the
     * rest of their cleanup.
     */
    public final void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        boolean isSucceed = file.delete();
        if (!isSucceed) {
            VaLog.info("ChatCacheFileImpl", "delete fail");
        }
    }
}
