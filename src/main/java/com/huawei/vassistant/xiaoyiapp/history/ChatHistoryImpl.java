/*
 * Stores, pages and deletes chat history cards for a user identified by uidHash, and turns card
 * images and files into file entries. Card rows go through the history record DAO and file rows
 * through the history file DAO. File cleanup is handed to the ChatCacheFileAdapter obtained from
 * VoiceRouter. query and queryNext share lastHistoryTime as a paging cursor: query starts a
 * listing and each queryNext continues from the create time of the last card returned. The save
 * methods only build entries, and addFileRecord writes the new ones to the file table.
 */
package com.huawei.vassistant.xiaoyiapp.history;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ShaUtils;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.phonebase.db.HistoryCardDao;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.db.HistoryFileDao;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * ChatHistoryImpl
 *
 */
@Router(target = ChatHistoryAdapter.class)
public class ChatHistoryImpl implements ChatHistoryAdapter {
    /**
     * Paging cursor set to the create time of the last card of the latest non-empty page, and
     * Long.MAX_VALUE until a query sets it. It is one value for the instance, not one per uidHash,
     * and deleteAll also moves it because it calls query.
     */
    public long lastHistoryTime = Long.MAX_VALUE;

    @Override
    public void addRecord(HistoryCardEntry entry) {
        if (TextUtils.isEmpty(entry.getUidHash())) {
            VaLog.warn("ChatHistoryImpl", "addRecord but uidHash is empty!");
            return;
        }
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        HistoryCardEntry historyCardEntry = dao.queryById(entry.getId(), entry.getUidHash());
        // For a card that already exists, only content and contentText come from the new entry;
        // every other field keeps the stored value before the row is inserted again.
        if (historyCardEntry != null) {
            VaLog.info("ChatHistoryImpl", "update old card name: {} cardId: {}", entry.getName(), entry.getId());
            historyCardEntry.setContent(entry.getContent());
            historyCardEntry.setContentText(entry.getContentText());
            dao.insert(historyCardEntry);
        } else {
            VaLog.info("ChatHistoryImpl", "addRecord card name: {} cardId: {}", entry.getName(), entry.getId());
            dao.insert(entry);
        }
    }

    @Override
    public void addFileRecord(List<HistoryFileEntry> record) {
        HistoryFileDao dao = HistoryDatabase.getInstance().getHistoryFileDao();
        // Keeps only entries with no row in the table that matches their card id, thumbnail, HD
        // image and file path. Entries repeated inside record are each checked against the table,
        // not against each other.
        List<HistoryFileEntry> recordList = record.stream()
                .filter(entry -> isFileRecordAbsent(dao, entry))
                .collect(Collectors.toList());
        if (CollectionUtil.isEmpty(recordList)) {
            return;
        }
        HistoryDatabase.getInstance().getHistoryFileDao().insert(recordList);
    }

    @Override
    public void delete(String cardId, String uidHash) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn("ChatHistoryImpl", "delete but uidHash is empty!");
            return;
        }
        // The card row is removed before its files, and the file cleanup runs on the calling
        // thread.
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteItemWithIds(Collections.singletonList(cardId), uidHash);
        VoiceRouter.createService(ChatCacheFileAdapter.class).delete(cardId);
    }

    @Override
    public void deleteAll(String uidHash) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn("ChatHistoryImpl", "deleteAll but uidHash is empty!");
            return;
        }
        // Reads every card of the user with no time or size limit first, because their ids are
        // still needed for file cleanup after the rows are gone.
        HistoryEntrys oldEntrys = query(Long.MAX_VALUE, Integer.MAX_VALUE, uidHash);
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteAllByUser(uidHash);
        // File deletion runs on a background executor, so deleteAll returns before the files are
        // removed.
        AppExecutors.execute(() -> deleteEntrysFiles(oldEntrys), "deleteAllCacheFile");
    }

    @Override
    public void deleteByContent(List<String> contentList) {
        if (contentList == null || contentList.size() == 0) {
            return;
        }
        VaLog.d("ChatHistoryImpl", "deleteByContent");
        // Rows are matched on the SHA hash of each content text, not on the text itself, and empty
        // hashes are dropped.
        List<String> contentHash = contentList.stream()
                .map(ShaUtils::sha)
                .filter(ChatHistoryImpl::isNotEmptyText)
                .collect(Collectors.toList());
        if (contentHash == null || contentHash.size() == 0) {
            return;
        }
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteByContentText(contentHash);
    }

    @Override
    public long getLastHistoryTime() {
        return lastHistoryTime;
    }

    @Override
    public int deleteCardsByType(String uidHash, int cardType) {
        // Goes straight to the DAO without the empty-uidHash check the other methods make.
        return HistoryDatabase.getInstance().getHistoryRecordDao().deleteCardsByType(uidHash, cardType);
    }

    @Override
    public Cursor getHisStoryCursor() {
        return HistoryDatabase.getInstance().getHistoryRecordDao().getCloneCursor();
    }

    @Override
    public Cursor getHisStoryImageCursor() {
        return HistoryDatabase.getInstance().getHistoryFileDao().getImageCloneCursor();
    }

    @Override
    public HistoryCardEntry queryById(String cardId, String uidHash) {
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        return dao.queryById(cardId, uidHash);
    }

    @Override
    public HistoryEntrys query(long timeStamp, int maxSize, String uidHash) {
        HistoryEntrys entrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn("ChatHistoryImpl", "query but uidHash is empty!");
            return entrys;
        }
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        List<HistoryCardEntry> records = dao.query(timeStamp, maxSize, uidHash);
        // An empty first page moves the cursor from Long.MAX_VALUE to the current time, and a
        // later empty page leaves it unchanged. Example: a page whose last card has create time
        // 300 sets the cursor to 300, and the next queryNext asks the DAO with 300.
        if (lastHistoryTime == Long.MAX_VALUE && CollectionUtil.isEmpty(records)) {
            lastHistoryTime = System.currentTimeMillis();
        } else if (!CollectionUtil.isEmpty(records)) {
            lastHistoryTime = records.get(records.size() - 1).getCreateTime();
        }
        entrys.setCardEntryList(records);
        VaLog.info("ChatHistoryImpl", "lastHistoryTime: {}", lastHistoryTime);
        return entrys;
    }

    @Override
    public HistoryEntrys queryDialog(String sessionId, String uidHash) {
        HistoryEntrys entrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn("ChatHistoryImpl", "query but uidHash is empty!");
            return entrys;
        }
        List<HistoryCardEntry> records = new ArrayList<>();
        // The session lookup starts from the current time, and lastHistoryTime is not changed.
        addSessionCards(sessionId, uidHash, System.currentTimeMillis(), records);
        entrys.setCardEntryList(records);
        VaLog.info("ChatHistoryImpl", "query size: {}", records.size());
        return entrys;
    }

    @Override
    public HistoryEntrys queryNext(int maxSize, String uidHash) {
        HistoryEntrys entrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn("ChatHistoryImpl", "queryNext but uidHash is empty!");
            return entrys;
        }
        entrys.setAppend(true);
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        List<HistoryCardEntry> records = dao.query(lastHistoryTime, maxSize, uidHash);
        entrys.setCardEntryList(records);
        // An empty page keeps the cursor, so calling again sends the same request.
        lastHistoryTime = CollectionUtil.isEmpty(records)
                ? lastHistoryTime : records.get(records.size() - 1).getCreateTime();
        VaLog.info("ChatHistoryImpl", "lastHistoryTime: {}", lastHistoryTime);
        return entrys;
    }

    public final void addSessionCards(String sessionId, String uidHash, long startTime, List<HistoryCardEntry> entryList) {
        List<HistoryCardEntry> sessionEntrys =
                HistoryDatabase.getInstance()
                        .getHistoryRecordDao()
                        .queryBySession(startTime, sessionId, uidHash);
        if (CollectionUtil.isEmpty(sessionEntrys)) {
            return;
        }
        entryList.addAll(sessionEntrys);
    }


    @Override
    public List<HistoryFileEntry> saveFile(List<String> files, String cardId) {
        // Null is handled like an empty list and gives an empty result. Each path is copied
        // through the app's FileUtil, and the path it returns is stored on an entry of type 1;
        // nothing is written to the database here.
        if (files == null) {
            files = new ArrayList<>();
        }
        if (files.size() == 0) {
            return Collections.emptyList();
        }
        List<HistoryFileEntry> entrys = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            HistoryFileEntry fileEntry = new HistoryFileEntry();
            fileEntry.setCardId(cardId);
            // type 1: other file
            fileEntry.setType(1);
            fileEntry.setFile(FileUtil.copyFile(files.get(i)));
            entrys.add(fileEntry);
        }
        return entrys;
    }

    @Override
    public List<HistoryFileEntry> saveImage(UiConversationCard card, List<Bitmap> thumbnail, List<Bitmap> hdImg) {
        if (card == null) {
            return Collections.emptyList();
        }
        if (thumbnail == null) {
            thumbnail = new ArrayList<>();
        }
        if (hdImg == null) {
            hdImg = new ArrayList<>();
        }
        VaLog.info("ChatHistoryImpl", "save thumbnailSize {} hdImgSize {}",
                thumbnail.size(), hdImg.size());
        // Thumbnails and HD images are paired by index, one entry per index. Example: 3 thumbnails
        // and 1 HD image give 3 entries, where entry 0 has both paths and entries 1 and 2 have
        // only a thumbnail.
        int maxSize = Math.max(thumbnail.size(), hdImg.size());
        if (maxSize == 0) {
            return Collections.emptyList();
        }
        long start = System.currentTimeMillis();
        List<HistoryFileEntry> entrys = new ArrayList<>();
        for (int i = 0; i < maxSize; i++) {
            HistoryFileEntry fileEntry = new HistoryFileEntry();
            fileEntry.setCardId(card.getId());
            // type 0: image
            fileEntry.setType(0);
            entrys.add(fileEntry);
        }
        for (int i = 0; i < thumbnail.size(); i++) {
            String thumbnailPath = BitmapUtil.saveBitmap(thumbnail.get(i), true);
            entrys.get(i).setThumbnail(thumbnailPath);
        }
        for (int i = 0; i < hdImg.size(); i++) {
            String path = BitmapUtil.saveBitmap(hdImg.get(i), false);
            entrys.get(i).setHdImg(path);
        }
        if (entrys.isEmpty()) {
            return entrys;
        }
        // The caller's card is changed in place and always leaves with a non-null TemplateData.
        if (card.getTemplateData() == null) {
            card.setTemplateData(new UiConversationCard.TemplateData());
        }
        VaLog.info("ChatHistoryImpl", "saveImage cost {}", System.currentTimeMillis() - start);
        return entrys;
    }

    @Override
    public List<HistoryFileEntry> saveImageAsync(UiConversationCard card,
                                                 Bitmap thumbnail,
                                                 Bitmap hdImg) {
        if (card == null) {
            return Collections.emptyList();
        }
        List<HistoryFileEntry> entrys = new ArrayList<>();
        HistoryFileEntry fileEntry = new HistoryFileEntry();
        fileEntry.setCardId(card.getId());
        fileEntry.setType(0);
        // hash stays empty when there is no thumbnail, so the HD image has to be hashed on its own
        // below.
        String hash = "";
        if (thumbnail != null) {
            hash = BitmapUtil.hashBitmap(thumbnail);
            fileEntry.setThumbnail(BitmapUtil.saveImageToDirAsync(thumbnail, true, hash));
        }
        if (hdImg != null) {
            // The thumbnail's hash is reused for the HD image when it has at least 4 characters;
            // otherwise the HD bitmap is hashed itself.
            String inputHash = TextUtils.isEmpty(hash) || hash.length() < 4
                    ? BitmapUtil.hashBitmap(hdImg) : hash;
            fileEntry.setHdImg(BitmapUtil.saveImageToDirAsync(hdImg, false, inputHash));
        }
        // A non-null card always gives exactly one entry, even when both bitmaps are null and the
        // entry has no paths.
        entrys.add(fileEntry);
        return entrys;
    }

    public static boolean isNotEmptyText(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isFileRecordAbsent(HistoryFileDao dao, HistoryFileEntry entry) {
        String cardId = entry.getCardId();
        String thumbnail = entry.getThumbnail();
        String hdImg = entry.getHdImg();
        String file = entry.getFile();
        return dao.querySameRecord(cardId, thumbnail, hdImg, file) == 0;
    }

    /**
     * Called on the executor from deleteAll; each card's files and file rows are removed through
     * ChatCacheFileAdapter.delete.
     */
    public static void deleteEntrysFiles(HistoryEntrys historyEntrys) {
        historyEntrys.getCardEntryList().forEach(card -> deleteCardFiles(card));
    }

    public static void deleteCardFiles(HistoryCardEntry card) {
        VoiceRouter.createService(ChatCacheFileAdapter.class).delete(card.getId());
    }
}
