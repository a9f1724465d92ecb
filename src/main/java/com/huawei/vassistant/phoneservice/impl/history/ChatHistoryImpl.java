/*
 * Stores and reads chat history cards, and the image and file records attached to them, for a user
 * keyed by uidHash, working through the history database DAOs and a cache file service obtained
 * from the router. Paged queries run on a shared thread pool and return CompletableFutures, and
 * the synchronized load methods move lastHistoryTime so that loadNextHistory carries on from the
 * createTime of the last card of the previous page. addRecord keeps two per-agent time maps so
 * that cards of one agent get distinct createTimes. Whole-user deletes first run a full query,
 * then remove rows and the cache files of the returned cards.
 */
package com.huawei.vassistant.phoneservice.impl.history;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.db.HistoryCardDao;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.db.HistoryFileDao;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ShaUtils;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.history.ChatCacheFileAdapter;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.service.util.PhoneFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * 聊天历史记录存储接口实现
 */
@Router(target = ChatHistoryAdapter.class)
public class ChatHistoryImpl implements ChatHistoryAdapter {
    private static final String TAG = "ChatHistoryImpl";
    /**
     * 最新历史函数对时间戳 若想要查找最新的聊天记录，使用该最大值相对其他时间戳均更大实现分页查询的效果
     */
    public long lastHistoryTime = Long.MAX_VALUE;
    /**
     * 最早历史函数对时间戳
     */
    public long firstHistoryTime = 0L;
    /**
     * Holds the createTime, shifted or not, that addRecord last stored for each agentId. The next
     * card of that agent inside the shift window is placed one millisecond after this value.
     */
    public Map<String, Long> lastCreateTimeByAgent = new HashMap<>();
    /**
     * Holds, for each agentId, the createTime of the last card that was not shifted.
     */
    public Map<String, Long> lastUnshiftedTimeByAgent = new HashMap<>();

    /**
     * Returns true only when the DAO counts no row with the same cardId, thumbnail, hdImg and file
     * path. addFileRecord uses it to skip rows that are already stored.
     */
    public static boolean isNewFileRecord(HistoryFileDao fileDao, HistoryFileEntry file) {
        return fileDao.querySameRecord(file.getCardId(), file.getThumbnail(), file.getHdImg(), file.getFile()) == 0;
    }

    /**
     * Removes a card's cache files through ChatCacheFileAdapter, keyed by the card id. The service
     * is fetched from VoiceRouter on each call.
     */
    public static void deleteCardCache(HistoryCardEntry entry) {
        ChatCacheFileAdapter recordManager = VoiceRouter.createService(ChatCacheFileAdapter.class);
        recordManager.delete(entry.getId());
    }

    /**
     * Database rows are removed before any cache file. The cache loop covers only the cards in
     * historyEntrys, which deleteAll filled from its earlier query.
     */
    public static void deleteAllCardsForUser(String uid, String uidHash, HistoryEntrys historyEntrys) {
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteAllByUser(uid, uidHash);
        historyEntrys.getCardEntryList().forEach(ChatHistoryImpl::deleteCardCache);
    }

    /**
     * Does the same as deleteCardCache and serves as the per-card step of
     * deleteCardsExcludingHeader.
     */
    public static void deleteCardCacheFile(HistoryCardEntry entry) {
        ChatCacheFileAdapter recordManager = VoiceRouter.createService(ChatCacheFileAdapter.class);
        recordManager.delete(entry.getId());
    }

    /**
     * Removes rows, except the header, then the cache files of the other cards in historyEntrys.
     */
    public static void deleteCardsExcludingHeader(String uid, String uidHash, HistoryEntrys historyEntrys) {
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteCardsByAgentIdexExcludesHeader(uid, uidHash);
        // Cards whose createTime is 0 are treated as the header here and keep their cache files.
        historyEntrys.getCardEntryList().stream().filter(entry -> entry.getCreateTime() != 0L)
            .forEach(ChatHistoryImpl::deleteCardCacheFile);
    }

    /**
     * Filter predicate for deleteByContent; it drops null or empty hashes.
     */
    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Reads up to limit cards through queryLaterHistory relative to time. Unlike loadHistory, it
     * is not synchronized and leaves lastHistoryTime unchanged.
     */
    public static HistoryEntrys loadLaterHistory(String uid, long time, int limit, String uidHash,
        HistoryEntrys historyEntrys) {
        List<HistoryCardEntry> records = HistoryDatabase.getInstance().getHistoryRecordDao().
            queryLaterHistory(uid, time, limit, uidHash);
        historyEntrys.setCardEntryList(records);
        return historyEntrys;
    }

    @Override
    public void addFileRecord(List<HistoryFileEntry> fileEntries) {
        HistoryFileDao fileDao = HistoryDatabase.getInstance().getHistoryFileDao();
        // Each entry is checked against the database before anything is inserted, so two equal
        // entries in one list both pass the check.
        List<HistoryFileEntry> fileList =
            fileEntries.stream().filter(file -> isNewFileRecord(fileDao, file)).collect(Collectors.toList());
        // An empty list, or one made only of known records, causes no insert call.
        if (!CollectionUtil.isEmpty(fileList)) {
            HistoryDatabase.getInstance().getHistoryFileDao().insert(fileList);
        }
    }

    @Override
    public void addRecord(HistoryCardEntry cardEntry) {
        // A card without a uidHash is dropped before the per-agent time maps are touched.
        if (TextUtils.isEmpty(cardEntry.getUidHash())) {
            VaLog.warn(TAG, "addRecord but uidHash is empty!");
            return;
        }
        VaLog.info(TAG, "addRecord cardEntry: {}", GsonUtils.toJson(cardEntry));
        long createTime = cardEntry.getCreateTime();
        // Both lookups return null for the first card of an agent, so that card is never shifted
        // and seeds both maps through the else branch.
        Long lastCreateTime = lastCreateTimeByAgent.get(cardEntry.getAgentId());
        Long lastUnshiftedTime = lastUnshiftedTimeByAgent.get(cardEntry.getAgentId());
        // A card whose createTime falls between the last unshifted time and the last stored time of
        // the same agent is moved 1 ms after the last stored one, so that agent's cards never share a
        // timestamp. For example, three cards at 1000 become 1000, 1001 and 1002. An older card
        // keeps its time, and a createTime of 0 is never shifted.
        if (lastCreateTime != null && lastUnshiftedTime != null && createTime >= lastUnshiftedTime
            && createTime <= lastCreateTime && createTime != 0L) {
            createTime = lastCreateTime + 1;
            VaLog.info(TAG, "add Record change createTime from:{} to:{}", cardEntry.getCreateTime(),
                createTime);
            cardEntry.setCreateTime(createTime);
        } else {
            // An unshifted card sets the lower bound of the window. For example, with bounds 1000
            // and 1002, a card at 2000 keeps 2000 and becomes the new bound, so a later card at
            // 1500 is not shifted.
            lastUnshiftedTimeByAgent.put(cardEntry.getAgentId(), createTime);
        }
        // Runs in both branches, so each shift is measured from the value actually stored. The
        // maps change even when the card turns out to update an existing row.
        lastCreateTimeByAgent.put(cardEntry.getAgentId(), createTime);
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        // When a row with this id and uidHash exists, only content and contentText are copied onto
        // it. The adjusted createTime and the other fields of cardEntry are not written.
        HistoryCardEntry oldCard = dao.queryById(cardEntry.getId(), cardEntry.getUidHash());
        if (oldCard != null) {
            VaLog.info(TAG, "update old card name: {} cardId: {}", cardEntry.getName(),
                cardEntry.getId());
            oldCard.setContent(cardEntry.getContent());
            oldCard.setContentText(cardEntry.getContentText());
            dao.insert(oldCard);
        } else {
            VaLog.info(TAG, "addRecord card name: {} cardId: {}", cardEntry.getName(), cardEntry.getId());
            dao.insert(cardEntry);
        }
    }

    @Override
    public void delete(String id, String uid) {
        // The check is on uid, and uid is then passed as the user key to deleteItemWithIds.
        if (TextUtils.isEmpty(uid)) {
            VaLog.warn(TAG, "delete but uidHash is empty!");
            return;
        }
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteItemWithIds(Collections.singletonList(id), uid);
        // Runs after the row deletion and removes that card's cache files by the same id.
        ChatCacheFileAdapter recordManager = VoiceRouter.createService(ChatCacheFileAdapter.class);
        recordManager.delete(id);
    }

    @Override
    public void deleteAll(String uid, String uidHash) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "deleteAll but uidHash is empty!");
            return;
        }
        // Deletion waits for the query of all the user's cards, then runs on the pool after this
        // method has returned. All rows for the user are removed, and the cache files of those
        // cards. The query also moves lastHistoryTime.
        CompletableFuture<HistoryEntrys> query = query(uid, Long.MAX_VALUE, Integer.MAX_VALUE, uidHash);
        // When the query finds no cards, deleteAllByUser still runs, and no cache file is deleted.
        query.thenAcceptAsync(entry -> deleteAllCardsForUser(uid, uidHash, entry),
            AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public void deleteAllExcludesHeader(String uid, String uidHash) {
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "deleteAllExcludesId but uidHash is empty!");
            return;
        }
        // Runs in the same order as deleteAll. Cache files are removed for all of the user's cards
        // except the header.
        CompletableFuture<HistoryEntrys> query = query(uid, Long.MAX_VALUE, Integer.MAX_VALUE, uidHash);
        // Unlike deleteAll, rows go through deleteCardsByAgentIdexExcludesHeader.
        query.thenAcceptAsync(entry -> deleteCardsExcludingHeader(uid, uidHash, entry),
            AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public void deleteBeforeTime(String uidHash, long time) {
        // Only database rows are removed. uidHash goes straight to the DAO, and no cache file is
        // deleted.
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteBeforeTime(uidHash, time);
    }

    @Override
    public void deleteByContent(String uidHash, List<String> contentList) {
        // A null or empty list returns before any hashing or database call.
        if (contentList == null || contentList.size() == 0) {
            return;
        }
        VaLog.d(TAG, "deleteByContent");
        // Each content string is matched by its SHA-256 hash, so deleteByContentText receives
        // hashes rather than raw text. Strings whose hash comes back empty are left out.
        List<String> allContentArray = contentList.stream()
            .map(ShaUtils::encryptSha256)
            .filter(ChatHistoryImpl::isNotEmpty)
            .collect(Collectors.toList());

        // When every hash was empty, nothing is deleted.
        if (allContentArray == null || allContentArray.size() == 0) {
            return;
        }
        HistoryDatabase.getInstance().getHistoryRecordDao().deleteByContentText(uidHash, allContentArray);
    }

    @Override
    public int deleteCardsByType(String uidHash, String featureId, int uiType) {
        // Passes back the DAO's int result unchanged.
        return HistoryDatabase.getInstance().getHistoryRecordDao().deleteCardsByType(uidHash, featureId, uiType);
    }

    @Override
    public Cursor getHisStoryCursor() {
        // The Cursor is not closed here, so closing it is up to the caller.
        return HistoryDatabase.getInstance().getHistoryRecordDao().getCloneCursor();
    }

    @Override
    public Cursor getHisStoryImageCursor() {
        // As with getHisStoryCursor, the caller must close the Cursor returned here.
        return HistoryDatabase.getInstance().getHistoryFileDao().getImageCloneCursor();
    }

    @Override
    public long getLastHistoryTime() {
        // A plain read of the value last set by the synchronized load methods.
        return lastHistoryTime;
    }

    /**
     * Synchronized with loadNextHistory and loadHistoryByCreateTime, so their updates of
     * lastHistoryTime do not interleave.
     */
    public final synchronized HistoryEntrys loadHistory(String uid, long time, int limit, String uidHash,
        HistoryEntrys historyEntrys) {
        List<HistoryCardEntry> records = HistoryDatabase.getInstance().getHistoryRecordDao().
            query(uid, time, limit, uidHash);
        // An empty first load, while the cursor is still Long.MAX_VALUE, sets it to the current
        // time. An empty later load leaves it unchanged. A non-empty page sets it to its last
        // card's createTime: if that is 3000, loadNextHistory next queries with 3000.
        if (lastHistoryTime == Long.MAX_VALUE && CollectionUtil.isEmpty(records)) {
            lastHistoryTime = System.currentTimeMillis();
        } else if (!CollectionUtil.isEmpty(records)) {
            lastHistoryTime = records.get(records.size() - 1).getCreateTime();
        }
        historyEntrys.setCardEntryList(records);
        VaLog.info(TAG, "size: {}, lastHistoryTime: {}", records.size(), lastHistoryTime);
        return historyEntrys;
    }

    @Override
    public CompletableFuture<HistoryEntrys> query(String uid, long time, int limit, String uidHash) {
        HistoryEntrys historyEntrys = new HistoryEntrys();
        // An empty uidHash yields an already completed future holding an empty HistoryEntrys. No
        // task is sent to the pool, and lastHistoryTime stays unchanged.
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "query but uidHash is empty!");
            return CompletableFuture.completedFuture(historyEntrys);
        }
        return CompletableFuture.supplyAsync(() -> loadHistory(uid, time, limit, uidHash, historyEntrys),
            AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public List<HistoryCardEntry> queryBeforeTime(String uidHash, long time) {
        return HistoryDatabase.getInstance().getHistoryRecordDao().queryBeforeTime(uidHash, time);
    }

    @Override
    public List<HistoryCardEntry> queryByAgentId(String agentId, String uidHash) {
        return HistoryDatabase.getInstance().getHistoryRecordDao().queryByAgentId(agentId, uidHash);
    }

    @Override
    public CompletableFuture<HistoryEntrys> queryByCreateTime(String uid, long time, int limit, String uidHash) {
        HistoryEntrys historyEntrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "queryByCreateTime but uidHash is empty!");
            return CompletableFuture.completedFuture(historyEntrys);
        }
        // Runs loadHistoryByCreateTime on the pool, so firstHistoryTime and lastHistoryTime change
        // only after the future runs.
        return CompletableFuture.supplyAsync(() -> loadHistoryByCreateTime(uid, time, limit, uidHash, historyEntrys),
            AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public HistoryCardEntry queryById(String id, String uidHash) {
        return HistoryDatabase.getInstance().getHistoryRecordDao().queryById(id, uidHash);
    }

    @Override
    public HistoryEntrys queryDialog(String uid, String sessionId, String uidHash) {
        HistoryEntrys historyEntrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "query but uidHash is empty!");
            return historyEntrys;
        }

        List<HistoryCardEntry> records = new ArrayList<>();
        // uid goes in as the agentId argument and sessionId as the featureId argument, with the
        // current time as the time bound.
        loadSessionCards(uid, sessionId, uidHash, System.currentTimeMillis(), records);
        historyEntrys.setCardEntryList(records);
        VaLog.info(TAG, "query size: {}", records.size());

        return historyEntrys;
    }

    @Override
    public CompletableFuture<HistoryEntrys> queryLater(String uid, int limit, String uidHash, long lastTime) {
        HistoryEntrys historyEntrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "queryLater but uidHash is empty!");
            return CompletableFuture.completedFuture(historyEntrys);
        }
        // Pages from queryLater and queryNext are marked with append set, while query and
        // queryByCreateTime leave it unset.
        historyEntrys.setAppend(true);
        return CompletableFuture.
            supplyAsync(() -> loadLaterHistory(uid, lastTime, limit, uidHash, historyEntrys),
                AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<HistoryEntrys> queryNext(String uid, int limit, String uidHash) {
        HistoryEntrys historyEntrys = new HistoryEntrys();
        if (TextUtils.isEmpty(uidHash)) {
            VaLog.warn(TAG, "queryNext but uidHash is empty!");
            return CompletableFuture.completedFuture(historyEntrys);
        }
        historyEntrys.setAppend(true);
        // The cursor used is lastHistoryTime, which is read when the pooled task runs, not when
        // this method is called.
        return CompletableFuture.
            supplyAsync(() -> loadNextHistory(uid, limit, uidHash, historyEntrys),
                AppExecutors.multiPool.getThreadPool());
    }

    public final synchronized HistoryEntrys loadHistoryByCreateTime(String uid, long time, int limit, String uidHash,
        HistoryEntrys historyEntrys) {
        List<HistoryCardEntry> records = HistoryDatabase.getInstance().getHistoryRecordDao().
            queryHistoryByCreateTime(uid, time, limit, uidHash);
        // An empty result leaves both time fields unchanged, unlike loadHistory, which sets the
        // current time on an empty first load.
        if (!CollectionUtil.isEmpty(records)) {
            lastHistoryTime = records.get(records.size() - 1).getCreateTime();
            // 0 means unset, so firstHistoryTime takes the first card of the first non-empty page
            // and keeps it for all later pages.
            if (firstHistoryTime == 0) {
                firstHistoryTime = records.get(0).getCreateTime();
            }
        }
        historyEntrys.setCardEntryList(records);
        VaLog.info(TAG, "size: {}, lastHistoryTime: {}", records.size(), lastHistoryTime);
        return historyEntrys;
    }

    @Override
    public List<HistoryFileEntry> saveFile(List<String> base64List, String cardId) {
        // A null list is handled like an empty one, and both return an immutable empty list.
        if (base64List == null) {
            base64List = new ArrayList<>();
        }

        if (base64List.size() == 0) {
            return Collections.emptyList();
        }

        List<HistoryFileEntry> fileArray = new ArrayList<>();
        // One type 1 entry is built per base64 string, with the path returned by
        // saveXlsxFromBase64. No entry is written to the database here; addFileRecord does that.
        for (int i = 0; i < base64List.size(); i++) {
            HistoryFileEntry historyFile = new HistoryFileEntry();
            historyFile.setCardId(cardId);
            historyFile.setType(1); // 1文件
            String base64 = base64List.get(i);
            historyFile.setFile(PhoneFileUtil.saveXlsxFromBase64(base64));
            fileArray.add(historyFile);
        }
        return fileArray;
    }

    @Override
    public List<HistoryFileEntry> saveImage(UiConversationCard card, List<Bitmap> thumbnails,
        List<Bitmap> highDefinitionImages) {
        // Passes null bytes, so every high definition image is saved with saveBitmap.
        return saveImage(card, thumbnails, highDefinitionImages, null);
    }

    @Override
    public List<HistoryFileEntry> saveImageAsync(UiConversationCard card, Bitmap thumbnail, Bitmap highDefinitionImage) {
        // Builds exactly one type 0 entry holding at most a thumbnail path and an hdImg path.
        if (card == null) {
            return Collections.emptyList();
        }

        List<HistoryFileEntry> imageArray = new ArrayList<>();
        HistoryFileEntry historyFile = new HistoryFileEntry();
        historyFile.setCardId(card.getId());
        historyFile.setType(0); // 0图片，1文件
        // Both files are named with the thumbnail's hash. The high definition image hashes itself
        // only when there is no thumbnail or the hash is shorter than 4 characters.
        String biHash = "";
        if (thumbnail != null) {
            biHash = BitmapUtil.hashBitmap(thumbnail);
            historyFile.setThumbnail(BitmapUtil.saveImageToDirAsync(thumbnail, true, biHash));
        }
        if (highDefinitionImage != null) {
            biHash = TextUtils.isEmpty(biHash) || biHash.length() < 4
                ? BitmapUtil.hashBitmap(highDefinitionImage) : biHash;
            historyFile.setHdImg(BitmapUtil.saveImageToDirAsync(highDefinitionImage, false, biHash));
        }
        imageArray.add(historyFile);
        return imageArray;
    }

    public final synchronized HistoryEntrys loadNextHistory(String uid, int limit, String uidHash,
        HistoryEntrys historyEntrys) {
        // Queries from the current lastHistoryTime. Before any load this is Long.MAX_VALUE, and
        // after an empty page it stays unchanged.
        List<HistoryCardEntry> records = HistoryDatabase.getInstance().getHistoryRecordDao().
            query(uid, lastHistoryTime, limit, uidHash);
        historyEntrys.setCardEntryList(records);
        lastHistoryTime = CollectionUtil.isEmpty(records) ? lastHistoryTime : records.get(records.size() - 1)
            .getCreateTime();
        VaLog.info(TAG, "lastHistoryTime: {}", lastHistoryTime);
        return historyEntrys;
    }

    /**
     * Appends the found cards to the caller's list. A null or empty result leaves the list
     * untouched.
     */
    public final void loadSessionCards(String agentId, String featureId, String uidHash, long time,
        List<HistoryCardEntry> records) {
        List<HistoryCardEntry> res = HistoryDatabase.getInstance().getHistoryRecordDao().
            queryBySession(agentId, time, featureId, uidHash);

        if (CollectionUtil.isEmpty(res)) {
            return;
        }

        records.addAll(res);
    }

    @Override
    public List<HistoryFileEntry> saveImage(UiConversationCard card, List<Bitmap> thumbnails,
        List<Bitmap> highDefinitionImages, List<byte[]> bitmapBytes) {
        if (card == null) {
            return Collections.emptyList();
        }
        // Null lists are handled as empty so that the size checks below work on both.
        if (thumbnails == null) {
            thumbnails = new ArrayList<>();
        }
        if (highDefinitionImages == null) {
            highDefinitionImages = new ArrayList<>();
        }

        VaLog.info(TAG, "save thumbnailSize {} hdImgSize {}", thumbnails.size(), highDefinitionImages.size());
        // One entry is made per index up to the longer list, so entry i gets thumbnail i and image
        // i. For example, 3 thumbnails and 1 image give 3 entries, and only the first has an
        // hdImg.
        int listSize = Math.max(thumbnails.size(), highDefinitionImages.size());
        if (listSize == 0) {
            return Collections.emptyList();
        }
        long start = System.currentTimeMillis();
        List<HistoryFileEntry> imageArray = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            HistoryFileEntry historyFile = new HistoryFileEntry();
            historyFile.setCardId(card.getId());
            historyFile.setType(0); // 0图片，1文件
            imageArray.add(historyFile);
        }
        for (int i = 0; i < thumbnails.size(); i++) {
            imageArray.get(i).setThumbnail(BitmapUtil.saveBitmap(thumbnails.get(i), true));
        }
        // When bitmapBytes is non-empty, it is read at every image index, so it must have at least
        // as many elements as highDefinitionImages.
        boolean isListEmpty = CollectionUtil.isEmpty(bitmapBytes);
        for (int i = 0; i < highDefinitionImages.size(); i++) {
            HistoryFileEntry entry = imageArray.get(i);
            if (!isListEmpty) {
                entry.setHdImg(
                    BitmapUtil.saveBitmapWithBytes(bitmapBytes.get(i), highDefinitionImages.get(i),
                        false));
            } else {
                entry.setHdImg(BitmapUtil.saveBitmap(highDefinitionImages.get(i), false));
            }
        }
        if (imageArray.isEmpty()) {
            return imageArray;
        }
        // The card is given an empty TemplateData when it has none, so getTemplateData returns
        // non-null afterwards.
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            templateData = new UiConversationCard.TemplateData();
            card.setTemplateData(templateData);
        }
        // Logs the time spent saving all bitmaps of this card.
        VaLog.info(TAG, "saveImage cost {}", System.currentTimeMillis() - start);
        return imageArray;
    }
}
