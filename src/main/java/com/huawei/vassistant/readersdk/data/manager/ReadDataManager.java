/*
 * Keeps the reader's in-memory article list and per-article read statuses, fills them from
 * ReadDataStorage at init and writes changes back on a background HandlerThread. Methods that
 * change the list or statuses run under the object's lock and then post persistStatus or
 * persistData to the worker, which take the same lock before saving. loadMore records the calling
 * thread's looper, fetches the next page through ReaderCallbackProxy on the worker, then posts the
 * merge back to that looper. Lookups such as getTtsBody, getMediaBody and getReadType find
 * articles by id in the list.
 */
package com.huawei.vassistant.readersdk.data.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.vassistant.readerbase.ContentLoader;
import com.huawei.vassistant.readerbase.ContextHolder;
import com.huawei.vassistant.readerbase.ReaderCallbackProxy;
import com.huawei.vassistant.readerbase.ReaderLog;
import com.huawei.vassistant.readerbase.ServiceLocator;
import com.huawei.vassistant.readerbase.TextSplitter;
import com.huawei.vassistant.readersdk.bean.callback.LoadResult;
import com.huawei.vassistant.readersdk.bean.callback.ReadStatus;
import com.huawei.vassistant.readersdk.bean.config.BusinessBrandInfo;
import com.huawei.vassistant.readersdk.bean.config.CustomPerson;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.AudioInfo;
import com.huawei.vassistant.readersdk.bean.content.BodyInfo;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.constant.ResetParam;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.data.bean.ReadListStatus;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ReadDataManager implements ReadDataService {
    private static final String TAG = "ReadDataManager";

    /**
     * Started lazily by postToWorker; persistence and loadMoreInternal run on it.
     */
    public final HandlerThread persistenceThread = new HandlerThread("Data-Persistence");

    /**
     * Order matters: defaultReadStatus and getReadingId use the first element, and isLastLoadedId
     * uses the last one. Duplicates are detected with contains, so ReadInfo equality decides what
     * counts as already loaded.
     */
    public final List<ReadInfo> readInfoList = new ArrayList<>();

    /**
     * Replaced with a new object, not cleared, on refresh, release, resume, READ_LIST clear and
     * loadDatabase; its current id feeds queryLastStatus.
     */
    public ReadListStatus listStatus = new ReadListStatus();

    public ReaderParam readerParam = new ReaderParam();

    /**
     * Set by switchArticle, resumeData and correctStatus, and reset to "" by release and READ_LIST
     * clears.
     */
    public String currentArticleId;

    /**
     * Worker handler, created once by postToWorker and reused, so posted tasks run in posting
     * order.
     */
    public Handler handler;

    /**
     * Set by loadMore before the worker task is posted, because loadMoreInternal posts its merge
     * here.
     */
    private Handler callerHandler;

    /**
     * While false, queryStatus and queryLastStatus call loadDatabase before answering.
     */
    public boolean dbLoaded = false;

    /**
     * Copied from the last LoadResult on the worker; loadPlayParams sets it back to false so the
     * next loadMore fetches again.
     */
    public boolean loadEnd = false;

    /**
     * The database is loaded synchronously on the calling thread, so stored articles and statuses
     * are present before the first query.
     */
    @Override
    public void init(Context context, ReaderParam param) {
        ReaderLog.debug(TAG, "init");
        ContextHolder.setContext(context);
        readerParam = param;
        loadDatabase();
    }

    /**
     * A refresh drops existing articles and statuses before appending. Example: refresh with [a,
     * b] leaves the list [a, b] with statuses a:4 and b:4, then both are saved on the worker.
     */
    @Override
    public synchronized void loadData(List<ReadInfo> list, boolean isRefresh) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (isRefresh) {
            readInfoList.clear();
            listStatus = new ReadListStatus();
        }
        readInfoList.addAll(list);
        list.forEach(this::addStatusFor);
        postToWorker(this::persistData);
    }

    @Override
    public List<ReadInfo> getData() {
        return readInfoList;
    }

    @Override
    public Person currentPerson() {
        return ReadDataStorage.getCurrentPerson(ContextHolder.getContext(), readerParam.getPersonType(),
            readerParam.getPersons());
    }

    /**
     * The first article whose id matches, by TextUtils.equals, decides the type; an unknown id
     * gives -1.
     */
    @Override
    public int getReadType(String articleId) {
        for (ReadInfo info : readInfoList) {
            if (TextUtils.equals(articleId, info.getId())) {
                return resolveReadType(info);
            }
        }
        return -1;
    }

    /**
     * The body text comes from resolveBodyText and is split into chunks by TextSplitter; an
     * unknown id or empty text gives an empty Optional.
     */
    @Override
    public Optional<List<String>> getTtsBody(String articleId) {
        ReaderLog.debug(TAG, "requestTtsAudio, id: {}", articleId);
        String body = resolveBodyText(articleId);
        if (TextUtils.isEmpty(body)) {
            return Optional.empty();
        }
        return Optional.of(TextSplitter.split(body));
    }

    /**
     * If the article's custom person has type 2, the first audio is returned whatever its person.
     * Otherwise the first audio whose person type equals currentPerson's type is returned.
     * Example: current type 3 and audios with person types 1 then 3 pick the second. An unknown id
     * gives an empty Optional.
     */
    @Override
    public Optional<AudioInfo> getMediaBody(String articleId) {
        Optional<ReadInfo> readInfo = findReadInfo(articleId);
        boolean isRestricted = readInfo.map(ReadInfo::getPerson)
            .map(ReadDataManager::isRestrictedPerson).orElse(false);
        final int personType = currentPerson().getType();
        return readInfo.map(ReadInfo::getAudioList).orElseGet(ArrayList::new)
            .stream().filter(it -> matchesAudioFilter(isRestricted, personType, it))
            .findFirst();
    }

    /**
     * A non-empty audio list wins over a body: an article with both gives 1, one with only a body
     * gives 2, and one with neither gives -1.
     */
    public final int resolveReadType(ReadInfo readInfo) {
        if (readInfo.getAudioList() != null && !readInfo.getAudioList().isEmpty()) {
            return 1;
        }
        if (readInfo.getBody() != null) {
            return 2;
        }
        return -1;
    }

    /**
     * For body type "1" the content itself is returned; for type "2" with non-empty content, the
     * content is passed to ContentLoader.load. An unknown id falls back to type "1" with empty
     * content, so it yields "", as does any other type.
     */
    public final String resolveBodyText(String id) {
        BodyInfo body = findReadInfo(id).map(ReadInfo::getBody).orElse(new BodyInfo("1", ""));
        if ("1".equals(body.getType())) {
            return body.getContent();
        } else if ("2".equals(body.getType()) && !TextUtils.isEmpty(body.getContent())) {
            return ContentLoader.load(ContextHolder.getContext(), body.getContent());
        }
        return "";
    }

    /**
     * When there is no current article or it has no custom person, the configured persons are
     * returned.
     */
    @Override
    public List<Person> getSupportPersons() {
        Optional<CustomPerson> optional = findReadInfo(currentArticleId).map(ReadInfo::getPerson);
        if (!optional.isPresent()) {
            return readerParam.getPersons();
        }
        CustomPerson custom = optional.get();
        ReaderLog.debug(TAG, "custom person policy:{}", custom.getType());
        // Policy 1 uses the article's own persons, policy 2 offers none, anything else the configured ones.
        switch (custom.getType()) {
            case 1:
                return custom.getPersons();
            case 2:
                return new ArrayList<>(0);
            default:
                return readerParam.getPersons();
        }
    }

    @Override
    public ReaderParam getReaderParam() {
        return readerParam;
    }

    /**
     * Every given article gets the same person and type, and loading is marked as not ended.
     */
    @Override
    public void loadPlayParams(List<ReadInfo> article, CustomPerson person, int type) {
        loadEnd = false;
        article.forEach(it -> applyPlayParams(person, type, it));
    }

    /**
     * If loading has ended, the presenter is answered at once on the calling thread with null
     * data. Otherwise the caller's looper, or the main looper when the thread has none, is
     * recorded for the result.
     */
    @Override
    public void loadMore() {
        ReaderLog.info(TAG, "loadMore, isLoadEnd:{}", loadEnd);
        if (loadEnd) {
            // Callback immediately.
            ServiceLocator.get(ReaderUiPresenter.class).onLoadMoreDone(null, loadEnd);
            return;
        }
        callerHandler = new Handler(Optional.ofNullable(Looper.myLooper()).orElseGet(Looper::getMainLooper));
        postToWorker(this::loadMoreInternal);
    }

    /**
     * Only memory is reset; stored data stays until clearData or the next save.
     */
    @Override
    public synchronized void release() {
        readInfoList.clear();
        listStatus = new ReadListStatus();
        readerParam = new ReaderParam();
        currentArticleId = "";
    }

    /**
     * The article that was being read is kept as the only entry, and all statuses are dropped,
     * before more data is requested. Example: list [a, b, c] with current id b becomes [b], with
     * no statuses and current id b, and then loadMore runs.
     */
    @Override
    public synchronized void resumeData() {
        currentArticleId = queryLastStatus().getId();
        ReadInfo exist = readInfoList.stream()
            .filter(this::isReadingInfo).findFirst().orElse(null);
        readInfoList.clear();
        listStatus = new ReadListStatus();
        if (exist != null) {
            readInfoList.add(exist);
            listStatus.setCurrentId(currentArticleId);
        }
        loadMore();
    }

    /**
     * When there is no current id, the first article's id is used.
     */
    @Override
    public String getReadingId() {
        if (TextUtils.isEmpty(currentArticleId) && !readInfoList.isEmpty() && readInfoList.get(0) != null) {
            return readInfoList.get(0).getId();
        }
        return currentArticleId;
    }

    /**
     * orElse evaluates defaultReadStatus on every call, so its log line appears even when a
     * matching status exists.
     */
    @Override
    public ReadStatus queryLastStatus() {
        ReaderLog.debug(TAG, "queryLastStatus isDbLoaded:{}", dbLoaded);
        if (!dbLoaded) {
            loadDatabase();
        }
        return listStatus.getStatuses().stream()
            .filter(this::isCurrentStatus)
            .findFirst().orElse(defaultReadStatus());
    }

    /**
     * An empty id gives ("", 5), and an id without a status entry gives (id, 5); id must not be
     * null, because statusIdEquals calls id.equals.
     */
    @Override
    public ReadStatus queryStatus(String id) {
        if (TextUtils.isEmpty(id)) {
            return new ReadStatus("", 5);
        }
        ReaderLog.debug(TAG, "queryStatus isDbLoaded:{}", dbLoaded);
        if (!dbLoaded) {
            loadDatabase();
        }
        return listStatus.getStatuses().stream()
            .filter(it -> statusIdEquals(id, it))
            .findFirst().orElse(new ReadStatus(id, 5));
    }

    /**
     * The listener is called only when the new value differs from queryStatus, which returns 5 for
     * an id with no entry. An existing entry is updated in place. A new entry is added only if an
     * article with that id is loaded; otherwise nothing is saved. Example: loaded article b
     * without an entry, set to 1, gives 5 ≠ 1, so the callback fires, b:1 is added and saved.
     */
    @Override
    public synchronized void updateStatus(String id, int status) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ReaderLog.debug(TAG, "update status, id:{}, status:{}", id, status);
        if (queryStatus(id).getStatus() != status) {
            ReadStatus current = new ReadStatus(id, status);
            current.setLast(isLastLoadedId(id));
            ReaderCallbackProxy.onReadStatusChanged(current);
        }
        Optional<ReadStatus> optional = listStatus.getStatuses().stream()
            .filter(it -> isSameStatusId(id, it))
            .findFirst();
        if (optional.isPresent()) {
            optional.get().setStatus(status);
        } else {
            if (readInfoList.stream().anyMatch(it -> isSameInfoId(id, it))) {
                listStatus.getStatuses().add(new ReadStatus(id, status));
            } else {
                ReaderLog.warn(TAG, "update wrong id:{}", id);
                return;
            }
        }
        postToWorker(this::persistStatus);
    }

    @Override
    public BusinessBrandInfo getUserBusinessBrandInfo() {
        return readerParam.getBrandInfo();
    }

    /**
     * The previous article is set to 2 unless it is at 3, and this happens even when the new id is
     * empty or not in the list. An id that is not found leaves the current id unchanged.
     */
    @Override
    public synchronized void switchArticle(String id) {
        if (!TextUtils.isEmpty(currentArticleId) && queryStatus(currentArticleId).getStatus() != 3) {
            updateStatus(currentArticleId, 2);
        }
        if (TextUtils.isEmpty(id)) {
            ReaderLog.warn(TAG, "switchArticle empty id");
            return;
        }
        for (ReadInfo readInfo : readInfoList) {
            if (id.equals(readInfo.getId())) {
                currentArticleId = id;
                listStatus.setCurrentId(id);
                break;
            }
        }
    }

    /**
     * Storage is cleared for every param, but memory is reset only for READ_LIST.
     */
    @Override
    public synchronized void clearData(ResetParam param) {
        if (param == ResetParam.READ_LIST) {
            currentArticleId = "";
            readInfoList.clear();
            listStatus = new ReadListStatus();
        }
        ReadDataStorage.clear(param);
    }

    /**
     * Stored articles are merged only into an empty list, skipping duplicates, while the stored
     * statuses always replace the ones in memory.
     */
    public final synchronized void loadDatabase() {
        ReaderLog.info(TAG, "start loadDb");
        List<ReadInfo> dbDataAll = ReadDataStorage.loadReadInfos();
        if (readInfoList.isEmpty()) {
            dbDataAll.forEach(this::addReadInfoIfAbsent);
        }
        listStatus = ReadDataStorage.loadStatus();
        // A stored status of 1 is turned into 2 and its article becomes the current one.
        listStatus.getStatuses().forEach(this::correctStatus);
        dbLoaded = true;
    }

    public final void addReadInfoIfAbsent(ReadInfo readInfo) {
        if (!readInfoList.contains(readInfo)) {
            readInfoList.add(readInfo);
        }
    }

    /**
     * Has the same effect as applyLoadParams; loadPlayParams uses this one and loadMoreInternal
     * uses the other.
     */
    public static void applyPlayParams(CustomPerson person, int playType, ReadInfo read) {
        read.setPerson(person);
        read.setLoadType(playType);
    }

    public static void applyLoadParams(CustomPerson person, int loadType, ReadInfo read) {
        read.setPerson(person);
        read.setLoadType(loadType);
    }

    /**
     * When several stored statuses are 1, the last one processed becomes the current article.
     */
    public final void correctStatus(ReadStatus status) {
        if (status.getStatus() == 1) {
            ReaderLog.info(TAG, "correct status:{}", status.getId());
            status.setStatus(2);
            currentArticleId = status.getId();
        }
    }

    /**
     * Appends a new status 4 for the article.
     */
    public final void addStatusFor(ReadInfo readInfo) {
        listStatus.getStatuses().add(new ReadStatus(readInfo.getId(), 4));
    }

    /**
     * When the list is empty, the result is ("", 5); otherwise it is the first article with status
     * 4.
     */
    public final ReadStatus defaultReadStatus() {
        if (readInfoList.size() > 0) {
            ReaderLog.info(TAG, "getDefaultReadStatus 0");
            return new ReadStatus(readInfoList.get(0).getId(), 4);
        }
        ReaderLog.info(TAG, "getDefaultReadStatus empty");
        return new ReadStatus("", 5);
    }

    /**
     * True only after loading has ended and the id is the last article's id; this sets the last
     * flag passed to the status listener.
     */
    public final boolean isLastLoadedId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (readInfoList.size() == 0) {
            return false;
        }
        if (!loadEnd) {
            return false;
        }
        ReadInfo lastElement = readInfoList.get(readInfoList.size() - 1);
        return TextUtils.equals(lastElement.getId(), id);
    }

    /**
     * getLooper waits until the started thread has a looper; if it still returns null, the current
     * thread's looper is used.
     */
    public final void postToWorker(Runnable runnable) {
        if (handler == null) {
            if (!persistenceThread.isAlive()) {
                persistenceThread.start();
            }
            handler = new Handler(Optional.ofNullable(persistenceThread.getLooper()).orElseGet(Looper::myLooper));
        }
        handler.post(runnable);
    }

    /**
     * The load type is read under the lock, but the callback fetch runs without it, so other
     * callers are not blocked during the fetch.
     */
    public final void loadMoreInternal() {
        int loadType;
        synchronized (this) {
            loadType = findReadInfo(currentArticleId).map(ReadInfo::getLoadType).orElse(-1);
        }
        LoadResult loadResult = ReaderCallbackProxy.loadMore(loadType);
        if (loadResult == null) {
            ReaderLog.debug(TAG, "loadResult empty");
            ServiceLocator.get(ReaderUiPresenter.class).onLoadMoreDone(null, false);
            return;
        }
        List<ReadInfo> list = loadResult.getData();
        // This is written on the worker before the post, so the caller-side block reads the value
        // from this page.
        loadEnd = loadResult.isLoadEnd();
        if (list != null && !list.isEmpty()) {
            callerHandler.post(() -> {
                // Articles already in the list are dropped; if none are left, the presenter gets
                // the empty list and nothing is stored.
                list.removeIf(readInfoList::contains);
                if (list.isEmpty()) {
                    ReaderLog.debug(TAG, "load duplicate data");
                    ServiceLocator.get(ReaderUiPresenter.class).onLoadMoreDone(list, loadEnd);
                    return;
                }
                // New articles inherit the current article's person, or null when there is no
                // current article, and the load type read before the fetch.
                CustomPerson current = findReadInfo(currentArticleId).map(ReadInfo::getPerson).orElse(null);
                list.forEach(it -> applyLoadParams(current, loadType, it));
                // This runs on the caller's thread, like loadMore's early return, so the list and
                // statuses are changed there.
                loadData(list, false);
                ServiceLocator.get(ReaderUiPresenter.class).onLoadMoreDone(list, loadEnd);
            });
        } else {
            ReaderLog.debug(TAG, "load empty data");
            ServiceLocator.get(ReaderUiPresenter.class).onLoadMoreDone(list, loadEnd);
        }
    }

    public final boolean isCurrentStatus(ReadStatus status) {
        return TextUtils.equals(listStatus.getCurrentId(), status.getId());
    }

    public final boolean isReadingInfo(ReadInfo info) {
        return TextUtils.equals(currentArticleId, info.getId());
    }

    public static Boolean isRestrictedPerson(CustomPerson person) {
        return person.getType() == 2;
    }

    /**
     * An empty or null id returns an empty result without scanning the list.
     */
    public final Optional<ReadInfo> findReadInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return Optional.empty();
        }
        return readInfoList.stream().filter(info -> infoIdEquals(id, info)).findFirst();
    }

    public final synchronized void persistStatus() {
        ReadDataStorage.saveStatus(listStatus);
    }

    /**
     * Saves both statuses and articles, while persistStatus saves only statuses; the lock makes
     * the worker wait for any mutation still running on a caller thread.
     */
    public final synchronized void persistData() {
        ReadDataStorage.saveStatus(listStatus);
        ReadDataStorage.saveReadInfos(readInfoList);
    }

    /**
     * id must be non-null, because id.equals is called on it; the isSame helpers below use
     * TextUtils.equals, which accepts null on either side.
     */
    public static boolean statusIdEquals(String id, ReadStatus status) {
        return id.equals(status.getId());
    }

    public static boolean infoIdEquals(String id, ReadInfo info) {
        return id.equals(info.getId());
    }

    public static boolean isSameStatusId(String id, ReadStatus current) {
        return TextUtils.equals(id, current.getId());
    }

    public static boolean isSameInfoId(String id, ReadInfo readInfo) {
        return TextUtils.equals(id, readInfo.getId());
    }

    // Any audio passes when restricted; otherwise its person type must match the current person.
    public static boolean matchesAudioFilter(boolean isRestricted, int personType, AudioInfo it) {
        return isRestricted || it.getPerson() != null
            && personType == it.getPerson().getType();
    }
}
