/*
 * Keeps reader content in memory as groups, a flat list of their items and a per-item status list,
 * and persists them through ReadDataStore. Stored data arrives through loadFromDb, which init runs
 * and status queries run lazily. New content arrives through loadData or loadMore; the loadMore
 * source request runs on the worker thread, and its results are applied on the main looper. Store
 * writes go through postTask and run one at a time in the order they were queued.
 */
package com.huawei.vassistant.readersdk.data.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.Router;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.bean.callback.LoadResult;
import com.huawei.vassistant.readersdk.bean.callback.ReadStatus;
import com.huawei.vassistant.readersdk.bean.config.CustomPerson;
import com.huawei.vassistant.readersdk.bean.config.PlaybackCfg;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.AudioInfo;
import com.huawei.vassistant.readersdk.bean.content.BodyInfo;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.constant.ResetParam;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.data.bean.ReadListStatus;
import com.huawei.vassistant.readersdk.player.util.TtsTextSplitter;
import com.huawei.vassistant.readersdk.report.ExposureReporter;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;
import com.huawei.vassistant.readersdk.util.ReadFileResolver;
import com.huawei.vassistant.readersdk.util.ReadStatusSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ReadDataServiceImpl implements ReadDataService {
    private static final String TAG = "ReadDataServiceImpl";
    /**
     * Group id given to items loaded without a group; isGroupData and buildDefaultReadStatus
     * compare against it.
     */
    private static final String DEFAULT_NO_GROUP = "default_no_group";
    /**
     * BodyInfo titles read by resolveTtsText: with TEXT_NORMAL the body is the text itself, and
     * with TEXT_FILE the body is passed to ReadFileResolver.readFile.
     */
    private static final String TEXT_FILE = "2";
    private static final String TEXT_NORMAL = "1";

    /**
     * readInfos holds the items of these groups flattened into one list; clearAll, addGroup,
     * mergeReadInfo and loadFromDb change both lists.
     */
    public final List<ReadGroupInfo> groupInfos = new ArrayList<>();

    /**
     * 阅读列表
     */
    public final List<ReadInfo> readInfos = new ArrayList<>();

    /**
     * 阅读列表状态
     */
    public ReadListStatus readListStatus = new ReadListStatus();

    public Handler workHandler;

    /**
     * Started lazily by postTask; release and clearAll leave it running.
     */
    public final HandlerThread persistenceThread = new HandlerThread("Data-Persistence");

    // 阅读参数
    public ReaderParam readerParam = new ReaderParam();

    // 是否从db加载过
    public volatile boolean dbLoaded = false;

    // 是否全部加载完
    public volatile boolean loadEnded = false;

    // 播放配置
    public PlaybackCfg playbackCfg;

    /**
     * loadFromDb runs synchronously on the calling thread. A null context only logs a warning and
     * skips ContextHolder2.setContext.
     */
    @Override
    public void init(Context context, ReaderParam readerParam) {
        AppLog.info(TAG, "init");
        if (context != null) {
            ContextHolder2.setContext(context);
        } else {
            AppLog.warn(TAG, "init context null");
        }
        this.readerParam = readerParam;
        loadFromDb();
    }

    /**
     * Resetting loadEnded lets the next loadMore query the source again; the config itself is
     * saved on the worker thread.
     */
    @Override
    public void initPlaybackCfg(PlaybackCfg playbackCfg) {
        this.loadEnded = false;
        this.playbackCfg = playbackCfg;

        postTask(()->ReadDataStore.savePlaybackCfg(playbackCfg));
    }

    @Override
    public Person currentPerson() {
        return ReadDataStore.getCurrentPerson(ContextHolder2.getContext(), this.readerParam.getDefaultPerson(),
            this.readerParam.getPersons());
    }

    @Override
    public ReaderParam getReaderParam() {
        return readerParam;
    }

    /**
     * Only READ_LIST also empties the in-memory data; the store is cleared for every value.
     */
    @Override
    public void clearData(ResetParam resetParam) {
        if (resetParam == ResetParam.READ_LIST) {
            clearAll();
        }
        ReadDataStore.clearData(resetParam);
    }

    /**
     * playbackCfg, dbLoaded and loadEnded keep their values, and the worker thread keeps running.
     */
    @Override
    public void release() {
        clearAll();
        this.readerParam = new ReaderParam();
    }

    /**
     * A policy of type 1 returns the policy's own persons and type 2 returns an empty list. Any
     * other type, or a missing config or policy, returns readerParam's persons.
     */
    @Override
    public List<Person> getSupportPersons() {
        Optional<CustomPerson> policy = Optional.ofNullable(playbackCfg).map(PlaybackCfg::getCustomPerson);
        if (!policy.isPresent()) {
            return this.readerParam.getPersons();
        }
        AppLog.info(TAG, "custom person policy:{}", policy.get().getType());
        switch (policy.get().getType()) {
            case 1:
                return policy.get().getPersons();
            case 2:
                return new ArrayList<>(0);
            default:
                return this.readerParam.getPersons();
        }
    }

    /**
     * The data counts as grouped unless exactly one group exists and its id is empty or
     * DEFAULT_NO_GROUP. So zero or two groups give true, and a single default_no_group group gives
     * false.
     */
    @Override
    public boolean isGroupData() {
        return groupInfos.size() != 1
                || (!TextUtils.isEmpty(groupInfos.get(0).getGroupId())
                && !groupInfos.get(0).getGroupId().equals(DEFAULT_NO_GROUP));
    }

    /**
     * Once the end has been reported, the UI is told at once with a null list. Otherwise the fetch
     * is queued behind any pending store writes.
     */
    @Override
    public void loadMore() {
        AppLog.debug(TAG, "loadMore, isLoadEnd:{}", loadEnded);
        if (loadEnded) {
            Router.get(ReaderUiPresenter.class).onLoadMoreDone(null, loadEnded);
            return;
        }
        postTask(this::loadMoreFromSource);
    }

    @Override
    public void loadData(List<ReadGroupInfo> loadGroupInfos, boolean isCover) {
        if (loadGroupInfos == null || loadGroupInfos.isEmpty()) {
            return;
        }
        if (isCover) {
            clearAll();
        }
        // Groups are added first so that the saved JSON and the snapshot already include the new
        // items and their status-4 entries.
        loadGroupInfos.forEach(this::addGroup);
        // The status JSON and a copy of each group with its own item list are captured now, then
        // stored on the worker thread.
        String json = ReadStatusSerializer.toJson(readListStatus);
        List<ReadGroupInfo> groupsSnapshot = new ArrayList<>();
        groupInfos.forEach(group -> groupsSnapshot.add(copyGroup(group)));
        postTask(() -> {
            ReadDataStore.saveReadListStatus(json);
            ReadDataStore.saveGroups(groupsSnapshot);
        });
    }

    /**
     * Returns status 5 for an unknown group or a group without items. If the active status belongs
     * to this group, it is returned; otherwise the first item's status is returned, which is
     * itself 5 when that item has no entry.
     */
    @Override
    public ReadStatus getStatusByGroupId(String groupId) {
        // group不存在，返回读取异常的状态
        Optional<ReadGroupInfo> groupOptional = findGroupById(groupId);
        if (!groupOptional.isPresent()) {
            return new ReadStatus("", groupId, 5);
        }
        ReadStatus lastStatus = getLastStatus();
        if (TextUtils.equals(groupId, lastStatus.getGroupId())) {
            return lastStatus;
        }
        // 获取分组下第一条记录状态
        List<ReadInfo> groupItems = groupOptional.get().getReadInfos();
        if (groupItems==null || groupItems.isEmpty()) {
            return new ReadStatus("", groupId, 5);
        }
        return getStatusById(groupItems.get(0).getInfoId());
    }

    /**
     * Loads the store first if needed, then returns the first entry with this id. An empty id
     * gives status 5 with empty ids, and an unknown id gives status 5 with that id.
     */
    @Override
    public ReadStatus getStatusById(String id) {
        if (TextUtils.isEmpty(id)) {
            return new ReadStatus("", "", 5);
        }
        AppLog.info(TAG, "getStatusById isDbLoaded:{}", dbLoaded);
        if (!dbLoaded) {
            loadFromDb();
        }
        return readListStatus.getStatusList()
            .stream()
            .filter(cfg -> matchesStatusGroup(id, cfg))
            .findFirst()
            .orElse(new ReadStatus(id, "", 5));
    }

    /**
     * For an unknown item, only status 2 is reported (marked last) and nothing is stored. For a
     * known item, the stored status is read before it changes, so a report goes out only when the
     * value differs. Because a missing entry reads as 5, a first value other than 5 is always
     * reported. The JSON is taken now and saved on the worker thread.
     */
    @Override
    public void updateStatus(String id, int status) {
        int localStatus = status;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Optional<ReadInfo> info = getReadInfoById(id);
        if (!info.isPresent()) {
            // 内容不存在时仅上报暂停状态
            if (localStatus == 2) {
                ReadStatus pauseState = new ReadStatus(id, "", localStatus);
                pauseState.setLast(true);
                ExposureReporter.reportStatus(pauseState);
                return;
            }
            return;
        }
        // The group id is set by addReadInfoToGroup, mergeReadInfo or setDefaultGroup.
        String groupId = info.get().getGroupId();
        boolean isLast = isLastInGroup(id);
        AppLog.info(TAG, "update status, id:{}, groupId:{}, status:{}", id, groupId, status);
        if (getStatusById(id).getStatus() != status) {
            ReadStatus lastStatus = new ReadStatus(id, groupId, status);
            lastStatus.setLast(isLast);
            ExposureReporter.reportStatus(lastStatus);
        }
        Optional<ReadStatus> statusOptional = readListStatus.getStatusList().stream()
            .filter(pvStatus -> matchesStatusId(id, pvStatus))
            .findFirst();

        if (statusOptional.isPresent()) {
            statusOptional.get().setStatus(localStatus);
        } else {
            readListStatus.getStatusList().add(new ReadStatus(id, groupId, localStatus, isLast));
        }
        String json = ReadStatusSerializer.toJson(readListStatus);
        postTask(() -> saveReadingStatus(json));
    }

    /**
     * Pauses the current item with status 2 unless its status is 3. An empty currentId still
     * pauses it but keeps the old reading id. Example: reading a at status 1, switchTo(b) stores a
     * as 2 and makes b the reading id.
     */
    @Override
    public void switchTo(String currentId) {
        if (!TextUtils.isEmpty(readListStatus.getReadingId())) {
            ReadStatus statusCode = getStatusById(readListStatus.getReadingId());
            if (statusCode.getStatus() != 3) {
                updateStatus(readListStatus.getReadingId(), 2);
            }
        }
        if (TextUtils.isEmpty(currentId)) {
            AppLog.warn(TAG, "switchTo empty id");
            return;
        }
        readListStatus.setReadingId(currentId);
    }

    /**
     * The active entry is the one whose id equals the reading id. Without one,
     * buildDefaultReadStatus supplies either the first item at status 4 or an empty status 5.
     */
    @Override
    public ReadStatus getLastStatus() {
        AppLog.info(TAG, "queryLastStatus isDbLoaded:{}", dbLoaded);
        if (!dbLoaded) {
            loadFromDb();
        }
        return readListStatus.getStatusList()
            .stream()
            .filter(this::isActiveStatus)
            .findFirst()
            .orElse(buildDefaultReadStatus());
    }

    /**
     * Returns the live list, as getReadInfoList also does, so changes made by callers alter this
     * service's state.
     */
    @Override
    public List<ReadGroupInfo> getReadGroupInfoList() {
        return groupInfos;
    }

    @Override
    public List<ReadInfo> getReadInfoList() {
        return readInfos;
    }

    @Override
    public Optional<ReadInfo> getReadInfoById(String readInfoId) {
        if (TextUtils.isEmpty(readInfoId)) {
            return Optional.empty();
        }
        return readInfos.stream()
            .filter(cfg -> readInfoIdEquals(readInfoId, cfg))
            .findFirst();
    }

    /**
     * 通过id查询朗读的内容类型
     *
     * @param id 内容id
     * @return 返回朗读内容类型
     */
    @Override
    public int getReadType(String id) {
        // The first item with this id decides the type through resolveReadType; -1 means no item
        // has the id.
        for (ReadInfo audioBean : readInfos) {
            if (TextUtils.equals(id, audioBean.getInfoId())) {
                return resolveReadType(audioBean);
            }
        }
        return -1;
    }

    @Override
    public Optional<AudioInfo> getMediaBody(String id) {
        // In custom person mode (policy type 2) every audio passes the filter, so the first one is
        // returned. Otherwise the first audio whose speaker tone equals the current person's tone
        // wins. Example: with tone 3 and audios at tones 1 and 3, the second audio is returned.
        boolean mode = Optional.ofNullable(playbackCfg)
            .map(PlaybackCfg::getCustomPerson)
            .map(ReadDataServiceImpl::isCustomPersonMode)
            .orElse(false);
        int tone = currentPerson().getTone();
        List<AudioInfo> audios = getReadInfoById(id)
            .map(ReadInfo::getAudios)
            .orElseGet(ArrayList::new);
        return audios.stream()
            .filter(audio -> isAudioAvailable(mode, tone, audio))
            .findFirst();
    }

    /**
     * 获取tts读取的内容
     *
     * @param id 内容id
     * @return 返回tts参数
     */
    @Override
    public Optional<List<String>> getTtsBody(String id) {
        AppLog.info(TAG, "requestTtsAudio, id: {}", id);
        // Empty or null text gives an empty result instead of being split.
        String text = resolveTtsText(id);
        if (TextUtils.isEmpty(text)) {
            return Optional.empty();
        }
        return Optional.of(TtsTextSplitter.split(text));
    }

    /**
     * Without a reading id, the first item's id is returned but not stored.
     */
    @Override
    public String getReadingId() {
        if (TextUtils.isEmpty(readListStatus.getReadingId())
                && !readInfos.isEmpty() && readInfos.get(0) != null) {
            return readInfos.get(0).getInfoId();
        }
        return readListStatus.getReadingId();
    }

    /**
     * The last status's group is found before clearAll, and the Optional keeps the group object
     * after the list is cleared. A non-empty group id restores the whole group. A group matched by
     * an empty id gives back only the item named by the last status, placed in a new group.
     * loadMore follows in every case.
     */
    @Override
    public void resumeData() {
        ReadStatus lastStatus = getLastStatus();
        Optional<ReadGroupInfo> groupOptional = findGroupById(lastStatus.getGroupId());

        clearAll();

        if (!groupOptional.isPresent()) {
            loadMore();
            return;
        }
        if (!TextUtils.isEmpty(lastStatus.getGroupId())) {
            groupInfos.add(groupOptional.get());
            readInfos.addAll(groupOptional.get().getReadInfos());
            readListStatus.setReadingId(lastStatus.getId());
        } else {
            // 从分组中寻找readInfo，构造新的结构体
            findReadInfoInGroup(groupOptional.get(), lastStatus.getId())
                .ifPresent(readInfo -> restoreReadInfo(lastStatus, readInfo));
        }
        loadMore();
    }

    /**
     * Clears memory only; the new ReadListStatus has no reading id, and the store is untouched.
     */
    public final void clearAll() {
        groupInfos.clear();
        readInfos.clear();
        readListStatus = new ReadListStatus();
    }

    /**
     * Wraps the one item in a new group, whose id is not set here, and adds no status entry.
     */
    public final void restoreReadInfo(ReadStatus lastStatus, ReadInfo readInfo) {
        ReadGroupInfo readGroup = new ReadGroupInfo();
        readGroup.getReadInfos().add(readInfo);
        groupInfos.add(readGroup);
        readInfos.add(readInfo);
        readListStatus.setReadingId(lastStatus.getId());
    }

    /**
     * The groupId argument is matched against each item's info id.
     */
    public final Optional<ReadInfo> findReadInfoInGroup(ReadGroupInfo readGroup, String groupId) {
        if (readGroup ==null || readGroup.getReadInfos() == null) {
            return Optional.empty();
        }
        return readGroup.getReadInfos().stream()
            .filter(groupItem -> isSameReadInfoId(groupId, groupItem))
            .findFirst();
    }

    /**
     * Runs on the main looper after duplicates have been removed. isSuccess becomes the end flag,
     * and then the first non-empty form wins. If there are groups, they are loaded and all their
     * items go to the UI; otherwise flat items are wrapped in one new group and loaded; otherwise
     * the UI gets an empty list.
     */
    public final void handleLoadResult(LoadResult loadResult) {
        // 是否全部加载完
        loadEnded = loadResult.isSuccess();

        List<ReadGroupInfo> groups = loadResult.getGroups();
        if (groups != null && !groups.isEmpty()) {
            loadData(groups, false);
            List<ReadInfo> list = new ArrayList<>();
            groups.forEach(group -> addGroupItems(list, group));
            Router.get(ReaderUiPresenter.class).onLoadMoreDone(list, loadEnded);
            return;
        }
        List<ReadInfo> loadInfos = loadResult.getReadInfos();
        if (loadInfos != null && !loadInfos.isEmpty()) {
            ReadGroupInfo group = new ReadGroupInfo();
            group.setReadInfos(loadInfos);

            List<ReadGroupInfo> tmp = new ArrayList<>();
            tmp.add(group);
            loadData(tmp, false);
            Router.get(ReaderUiPresenter.class).onLoadMoreDone(loadInfos, loadEnded);
            return;
        }
        Router.get(ReaderUiPresenter.class).onLoadMoreDone(new ArrayList<>(), loadEnded);
    }

    public final void addAllReadInfos(ReadGroupInfo group) {
        readInfos.addAll(group.getReadInfos());
    }

    /**
     * Null and empty groups are skipped. A group not yet in the list is added before its items are
     * registered, so isLastInGroup can find it. A group already contained has its items merged
     * into each stored group with the same id.
     */
    public final void addGroup(ReadGroupInfo group) {
        if (group == null || group.isEmpty()) {
            return;
        }
        if (!groupInfos.contains(group)) {
            groupInfos.add(group);
            group.getReadInfos().forEach(readInfo -> addReadInfoToGroup(group, readInfo));
            return;
        }
        groupInfos.forEach(prevGroup -> mergeGroup(group, prevGroup));
    }

    public final void mergeGroup(ReadGroupInfo group, ReadGroupInfo prevGroup) {
        if (!TextUtils.equals(prevGroup.getGroupId(), group.getGroupId())) {
            return;
        }
        group.getReadInfos().forEach(readInfo -> mergeReadInfo(group, prevGroup, readInfo));
    }

    public static void addGroupItems(List<ReadInfo> list, ReadGroupInfo group) {
        list.addAll(group.getReadInfos());
    }

    public final boolean isActiveStatus(ReadStatus status) {
        return TextUtils.equals(readListStatus.getReadingId(), status.getId());
    }

    /**
     * Audio takes precedence: an item with both audios and a body gives 1, a body alone gives 2,
     * and neither gives -1.
     */
    public final int resolveReadType(ReadInfo audioBean) {
        if (audioBean.getAudios() != null
                && !audioBean.getAudios().isEmpty()) {
            return 1;
        }
        if (audioBean.getBody() != null) {
            return 2;
        }
        return -1;
    }

    /**
     * Makes a shallow copy with a new item list, so later additions to the group do not reach the
     * copy. The ReadInfo objects are shared, and a null list stays null.
     */
    public static ReadGroupInfo copyGroup(ReadGroupInfo group) {
        ReadGroupInfo copy = new ReadGroupInfo();
        copy.groupId = group.groupId;
        copy.description = group.description;
        copy.name = group.name;
        copy.setReadInfos(group.getReadInfos() == null ? null : new ArrayList<>(group.getReadInfos()));
        return copy;
    }

    public final void persistState(String json) {
        ReadDataStore.saveReadListStatus(json);
        ReadDataStore.saveGroups(groupInfos);
    }

    /**
     * The item joins the stored group and the flat list before isLastInGroup runs. It takes the
     * incoming group's id and starts with status 4.
     */
    public final void mergeReadInfo(ReadGroupInfo group, ReadGroupInfo prevGroup, ReadInfo readInfo) {
        readInfo.setGroupId(group.getGroupId());
        if (TextUtils.isEmpty(readInfo.getSource()) && !TextUtils.isEmpty(group.getDescription())) {
            readInfo.setSource(group.getDescription());
        }
        prevGroup.getReadInfos().add(readInfo);
        readInfos.add(readInfo);
        readListStatus.getStatusList()
            .add(new ReadStatus(readInfo.getInfoId(), group.getGroupId(), 4,
                isLastInGroup(readInfo.getInfoId())));
    }

    /**
     * Fills an empty source from the group description, and adds the item to the flat list before
     * isLastInGroup runs. The item is not added to the group, which already holds it.
     */
    public final void addReadInfoToGroup(ReadGroupInfo group, ReadInfo readInfo) {
        readInfo.setGroupId(group.getGroupId());
        if (TextUtils.isEmpty(readInfo.getSource()) && !TextUtils.isEmpty(group.getDescription())) {
            readInfo.setSource(group.getDescription());
        }
        readInfos.add(readInfo);
        readListStatus.getStatusList()
            .add(new ReadStatus(readInfo.getInfoId(), group.getGroupId(), 4,
                isLastInGroup(readInfo.getInfoId())));
    }

    /**
     * A stored status 1 becomes 2, and its item becomes the reading id; with several such entries,
     * the last one wins. Example: a:1, b:4, c:1 become a:2, b:4, c:2, with c as the reading id.
     */
    public final void correctStatus(ReadStatus pvStatus) {
        if (pvStatus.getStatus() == 1) {
            AppLog.debug(TAG, "correct status:{}", pvStatus.getId());
            pvStatus.setStatus(2);
            readListStatus.setReadingId(pvStatus.getId());
        }
    }

    /**
     * HandlerThread.getLooper waits for the started thread's looper, so tasks run on the worker
     * one by one in the order posted. myLooper is used only if getLooper returns null.
     */
    public final void postTask(Runnable task) {
        if (workHandler == null) {
            if (!persistenceThread.isAlive()) {
                persistenceThread.start();
            }
            workHandler = new Handler(Optional.ofNullable(persistenceThread.getLooper()).orElseGet(Looper::myLooper));
        }
        workHandler.post(task);
    }

    /**
     * Runs on the calling thread. Stored groups fill memory only when none are held, and the flat
     * list is then rebuilt; a config already set by initPlaybackCfg is kept. Statuses are always
     * replaced by the stored ones, dropping in-memory entries, and are corrected before dbLoaded
     * is set.
     */
    public final void loadFromDb() {
        AppLog.debug(TAG, "start loadDb");
        List<ReadGroupInfo> persistentGroups = ReadDataStore.loadGroups();
        if (groupInfos.isEmpty()) {
            groupInfos.addAll(persistentGroups);
            readInfos.clear();
            groupInfos.forEach(this::addAllReadInfos);
        }
        if (this.playbackCfg == null) {
            this.playbackCfg = ReadDataStore.loadPlaybackCfg();
        }
        this.readListStatus = ReadDataStore.loadReadListStatus();
        readListStatus.getStatusList().forEach(this::correctStatus);
        this.dbLoaded = true;
    }

    /**
     * Returns false for an empty id, for no items, or before loading. Otherwise it takes the title
     * of the first item with this id and finds the first group whose id equals that title. It then
     * checks whether the id is that group's last item.
     */
    public final boolean isLastInGroup(String id) {
        if (TextUtils.isEmpty(id) || readInfos.isEmpty() || !dbLoaded) {
            return false;
        }
        String groupId = readInfos.stream()
            .filter(read -> readInfoIdMatches(id, read))
            .findFirst()
            .map(ReadInfo::getTitle)
            .orElse("");
        return groupInfos.stream()
            .filter(group -> isSameGroupId(groupId, group))
            .findFirst()
            .map(group -> isLastItemInGroup(id, group))
            .orElse(false);
    }

    /**
     * Runs on the worker thread. An unset start line, when items exist, becomes the first item's
     * index. The request is synchronous: a null result notifies the UI from this thread with
     * false, while a real result is applied on the main looper.
     */
    public final void loadMoreFromSource() {
        int startLine = Optional.ofNullable(playbackCfg)
            .map(PlaybackCfg::getStartLine)
            .orElse(-1);
        if (startLine == -1 && !readInfos.isEmpty()) {
            startLine = readInfos.get(0).getIndex();
        }
        LoadResult loadResult = ExposureReporter.requestLoad(startLine);
        if (loadResult == null) {
            AppLog.info(TAG, "loadResult empty");
            Router.get(ReaderUiPresenter.class).onLoadMoreDone(null, false);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            registerLoadedData(loadResult.getGroups(), loadResult.getReadInfos());
            handleLoadResult(loadResult);
        });
    }

    /**
     * Edits the result's own lists, which must allow removeIf, so handleLoadResult later sees them
     * filtered. Items already held are dropped, group items take their group's id, and flat items
     * take DEFAULT_NO_GROUP.
     */
    public final void registerLoadedData(List<ReadGroupInfo> groups, List<ReadInfo> infos) {
        if (groups != null) {
            groups.forEach(this::removeDuplicateInfos);
        }
        if (infos != null) {
            infos.removeIf(readInfos::contains);
            infos.forEach(ReadDataServiceImpl::setDefaultGroup);
        }
    }

    public final void removeDuplicateInfos(ReadGroupInfo readGroup) {
        readGroup.getReadInfos().removeIf(readInfos::contains);
        readGroup.getReadInfos().forEach(readInfo -> assignGroupId(readGroup, readInfo));
    }

    public final ReadStatus buildDefaultReadStatus() {
        if (readInfos.size() > 0) {
            AppLog.debug(TAG, "getDefaultReadStatus 0");
            String defaultReadInfoId = readInfos.get(0).getInfoId();
            return new ReadStatus(defaultReadInfoId, readInfos.get(0).getGroupId(),
                4, isLastInGroup(defaultReadInfoId));
        }
        AppLog.debug(TAG, "buildDefaultStatus empty");
        return new ReadStatus("", DEFAULT_NO_GROUP, 5);
    }

    /**
     * TextUtils.equals lets a null id match a group whose id is null.
     */
    public final Optional<ReadGroupInfo> findGroupById(String groupId) {
        return groupInfos.stream()
            .filter(groupItem -> groupIdEquals(groupId, groupItem))
            .findFirst();
    }

    /**
     * 获取tts朗读内容
     *
     * @param id 内容id
     * @return 返回tts内容
     */
    public final String resolveTtsText(String id) {
        // A missing item or null body falls back to a TEXT_NORMAL BodyInfo with an empty string. A
        // TEXT_NORMAL title returns the body, TEXT_FILE with a non-empty body returns the file
        // read, and any other title returns an empty string.
        BodyInfo bodyBean = getReadInfoById(id).map(ReadInfo::getBody).orElse(new BodyInfo(TEXT_NORMAL, ""));
        if (TEXT_NORMAL.equals(bodyBean.getTitle())) {
            return bodyBean.getBody();
        }
        if (TEXT_FILE.equals(bodyBean.getTitle()) && !TextUtils.isEmpty(bodyBean.getBody())) {
            return ReadFileResolver.readFile(ContextHolder2.getContext(), bodyBean.getBody());
        }
        return "";
    }

    public static void setDefaultGroup(ReadInfo read) {
        read.setGroupId(DEFAULT_NO_GROUP);
    }

    /**
     * Callers ensure readInfoId is non-empty, since equals is called on it.
     */
    public static boolean readInfoIdEquals(String readInfoId, ReadInfo read) {
        return readInfoId.equals(read.getInfoId());
    }

    public static boolean readInfoIdMatches(String id, ReadInfo read) {
        return id.equals(read.getInfoId());
    }

    public static boolean groupIdEquals(String groupId, ReadGroupInfo group) {
        return TextUtils.equals(groupId, group.getGroupId());
    }

    public static boolean isSameReadInfoId(String groupId, ReadInfo item) {
        return TextUtils.equals(groupId, item.getInfoId());
    }

    /**
     * isLastInGroup passes an empty string, never null, when no title is found.
     */
    public static boolean isSameGroupId(String groupId, ReadGroupInfo group) {
        return groupId.equals(group.getGroupId());
    }

    /**
     * Empty groups give false; otherwise only the final item's id counts.
     */
    public static Boolean isLastItemInGroup(String id, ReadGroupInfo group) {
        if (group.isEmpty()) {
            return false;
        }
        return id.equals(
            group.getReadInfos().get(group.getReadInfos().size() - 1).getInfoId());
    }

    /**
     * && binds tighter than ||, so custom mode accepts every audio; otherwise the audio needs a
     * speaker with the same tone.
     */
    public static boolean isAudioAvailable(boolean mode, int tone, AudioInfo audio) {
        return mode || audio.getSpeaker() != null && tone == audio.getSpeaker().getTone();
    }

    public static boolean matchesStatusGroup(String id, ReadStatus cfg) {
        return TextUtils.equals(id, cfg.getId());
    }

    public static boolean matchesStatusId(String id, ReadStatus cfg) {
        return TextUtils.equals(id, cfg.getId());
    }

    public static void assignGroupId(ReadGroupInfo readGroup, ReadInfo readInfo) {
        readInfo.setGroupId(readGroup.getGroupId());
    }

    /**
     * 保存阅读状态
     *
     * @param readListStatusJson 阅读状态列表
     */
    public static void saveReadingStatus(String readListStatusJson) {
        ReadDataStore.saveReadListStatus(readListStatusJson);
    }

    /**
     * Type 2 is also the type for which getSupportPersons returns no persons.
     */
    public static Boolean isCustomPersonMode(CustomPerson policy) {
        return policy.getType() == 2;
    }
}
