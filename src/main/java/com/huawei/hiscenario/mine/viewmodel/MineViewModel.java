/*
 * Holds the data behind a list of scenario cards: all cached briefs, the briefs and UI cards on
 * display, id lookup maps, drag and order snapshots, and search and filter state. Most list logic
 * runs in a MineViewModelController, which must be set through setController before any method
 * that delegates to it is called. The controller and repository receive this instance, and the
 * getters hand them the live collections rather than copies. Results reach observers through seven
 * LiveData channels: set on the main thread, or posted from the three worker pools, which
 * onCleared shuts down.
 */
package com.huawei.hiscenario.mine.viewmodel;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.executor.ExecutorsUtils;
import com.huawei.hiscenario.common.executor.ThreadPoolExecutorEnhance;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.viewmodel.action.ExecuteStatusByQueryAction;
import com.huawei.hiscenario.mine.viewmodel.command.BatchUpdateCommand;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;
import com.huawei.hiscenario.mine.viewmodel.command.DeleteCommand;
import com.huawei.hiscenario.mine.viewmodel.command.ExecuteStatusByQueryCommand;
import com.huawei.hiscenario.mine.viewmodel.command.ExecuteStatusFromListenerCommand;
import com.huawei.hiscenario.mine.viewmodel.command.StartDetailPageCommand;
import com.huawei.hiscenario.mine.viewmodel.command.WhetherToDisplaySceneDataSyncTipsCommand;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ControlModeLabel;
import com.huawei.hiscenario.service.bean.scene.RoomLabel;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.FragmentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MineViewModel extends ViewModel {
    /**
     * Static, so every MineViewModel instance shares it; it stays an empty string until
     * allHouseAction runs and is then overwritten each time that method runs.
     */
    private static String cardScenarioIds = "";

    private final MutableLiveData<BatchUpdateCommand> mBatchUpdate = new MutableLiveData<>();

    private final MutableLiveData<DeleteCommand> mDelete = new MutableLiveData<>();

    private final MutableLiveData<ExecuteStatusByQueryCommand> mExecuteStatusByQuery = new MutableLiveData<>();

    private final MutableLiveData<ExecuteStatusFromListenerCommand> mExecuteStatusFromListener = new MutableLiveData<>();

    private final MutableLiveData<StartDetailPageCommand> mStartDetailPage = new MutableLiveData<>();

    private final MutableLiveData<WhetherToDisplaySceneDataSyncTipsCommand> mWhetherToDisplaySceneDataSyncTips = new MutableLiveData<>();

    private final MutableLiveData<Command> mCommand = new MutableLiveData<>();

    private final List<ScenarioBrief> displayBriefs = new ArrayList<>();

    /**
     * Snapshot of displayBriefs taken at drag end; setCacheData later prunes and reorders it
     * through updatePreDisplayBrief.
     */
    private final List<ScenarioBrief> preDisplayBriefs = new ArrayList<>();

    /**
     * Field initializers run in declaration order, so initList sees the seven LiveData fields
     * declared above it already assigned; declaring this field above them would fill the list with
     * nulls.
     */
    private final List<LiveData<? extends Command>> mLiveData = initList();

    private final List<MineUICard> mUICards = new ArrayList<>();

    private final Map<String, ScenarioBrief> mIdToBriefMap = new HashMap<>();

    private final Map<String, MineUICard> mIdToUiCardMap = new HashMap<>();

    private final List<MineUICard> mUICardsBeforeDrag = new ArrayList<>();

    private final ExecutorService mSwitchExecutorService;

    private final ExecutorService mQueryStatusService;

    private final ExecutorService executorService;

    private List<ScenarioBrief> allBriefs = new ArrayList<>();

    private MineViewModelController controller;

    private String lastOrder = "default";

    private String searchKey;

    private Search.State searchState = Search.State.CANCEL;

    /**
     * Wrapped with Collections.synchronizedList so that each single get, set or add is
     * synchronized; setOrderBriefs refills this same object, so a reference obtained from
     * getOrderBriefs stays current.
     */
    private final List<ScenarioBrief> orderBriefs = Collections.synchronizedList(new ArrayList<>());

    private String mModelType = "";

    public static String getCardScenarioIds() {
        return cardScenarioIds;
    }

    public MineViewModel() {
        // Both pools have exactly 10 threads and room for 10 waiting tasks; under the JDK
        // discard-oldest policy, an eleventh waiting task pushes out the oldest one that has not
        // started.
        mSwitchExecutorService = new ThreadPoolExecutorEnhance(10, 10, 0,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(10), ExecutorsUtils.createThreadFactory("toggle-switch-thread"),
            new ThreadPoolExecutor.DiscardOldestPolicy());
        mQueryStatusService = new ThreadPoolExecutorEnhance(10, 10, 0,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(10), ExecutorsUtils.createThreadFactory("query-status-thread"),
            new ThreadPoolExecutor.DiscardOldestPolicy());
        // Four threads used only by getSceneJson to fetch scene JSON that is not found in local
        // storage.
        executorService = ExecutorsUtils.newFixedThreadPool(4, "get_scene_json");

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown stops new submissions but lets tasks already queued or running finish.
        mSwitchExecutorService.shutdown();
        mQueryStatusService.shutdown();
        executorService.shutdown();
    }

    /**
     * Returns an unmodifiable view, so observers get a fixed set of channels to iterate and cannot
     * add or remove any.
     */
    private List<LiveData<? extends Command>> initList() {
        ArrayList<LiveData<? extends Command>> liveData = new ArrayList<>();
        liveData.add(mBatchUpdate);
        liveData.add(mDelete);
        liveData.add(mCommand);
        liveData.add(mExecuteStatusByQuery);
        liveData.add(mExecuteStatusFromListener);
        liveData.add(mStartDetailPage);
        liveData.add(mWhetherToDisplaySceneDataSyncTips);
        return Collections.unmodifiableList(liveData);
    }

    public void loadMineCardsFromCache() {
        // prepareDisplayCard runs before loadCardsFromCache because the lookup maps are rebuilt
        // from displayBriefs and mUICards as they stand afterwards.
        final List<ScenarioBrief> scenarioBriefList = MVVMCardRepository.getCachedScenarioBriefList();
        controller.prepareDisplayCard(scenarioBriefList, this);
        // Stores the repository's list itself rather than a copy; isTitleExists, saveLogoUrl and
        // allHouseAction then read it.
        allBriefs = scenarioBriefList;
        loadCardsFromCache();
    }

    public void loadSingleDeviceCardsFromCache(String deviceType) {
        // Unlike loadMineCardsFromCache, this leaves allBriefs untouched, so title checks and logo
        // saving still see the previous full list.
        final List<ScenarioBrief> scenarioBriefList = MVVMCardRepository.getSingleDeviceCachedScenarioBriefList(
            deviceType);
        controller.prepareDisplayCard(scenarioBriefList, this);
        loadCardsFromCache();
    }

    private void loadCardsFromCache() {
        // Both maps are cleared first so that cards no longer displayed do not linger; if two
        // entries share an id, the later one wins.
        mIdToBriefMap.clear();
        mIdToUiCardMap.clear();
        IterableX.forEach(displayBriefs, it -> mIdToBriefMap.put(it.getScenarioCardId(), it));
        IterableX.forEach(mUICards, it -> mIdToUiCardMap.put(it.getMineCardId(), it));
        controller.prepareUICard(this);
    }

    public void updateCardName(int oldPosition, String cardName) {
        controller.updateCardName(oldPosition, cardName, this);
    }

    public void batchUpdateCards(List<ScenarioBrief> scenarioBriefList) {
        controller.batchUpdateCards(scenarioBriefList, this);
    }

    public void addOneCard(ScenarioBrief scenarioBrief) {
        controller.addOneCard(scenarioBrief, this);
    }

    public MineViewModelController getController() {
        return controller;
    }

    public void setController(MineViewModelController controller) {
        this.controller = controller;
    }

    public void queryStatus() {
        // Copies the display list on the calling thread so that the worker reads a fixed snapshot
        // while displayBriefs keeps changing on the main thread.
        final List<ScenarioBrief> displayList = new CopyOnWriteArrayList<>(displayBriefs);
        mQueryStatusService.execute(() -> {
            String[] cardIdList = new String[displayList.size()];
            for (int i = 0; i < cardIdList.length; i++) {
                cardIdList[i] = displayList.get(i).getScenarioCardId();
            }
            final Map<String, Boolean> tempMap = FGCUtils.INSTANCE.queryBatchStatus(cardIdList);
            // Uses post rather than set because it runs on a pool thread; LiveData delivers only
            // the latest value if several posts arrive before the main thread handles them.
            postExecuteStatusByQuery(new ExecuteStatusByQueryAction(tempMap));
        });
    }

    /**
     * Returns the live list; callers that modify it change what the maps are rebuilt from.
     */
    public List<ScenarioBrief> getDisplayBriefs() {
        return displayBriefs;
    }

    public List<ScenarioBrief> getPreDisplayBriefs() {
        return preDisplayBriefs;
    }

    /**
     * 获取所有简报
     *
     * @return List<ScenarioBrief>
     */
    public List<ScenarioBrief> getAllBriefs() {
        return allBriefs;
    }

    public List<MineUICard> getCards() {
        return mUICards;
    }

    public Map<String, ScenarioBrief> getIdToBriefMap() {
        return mIdToBriefMap;
    }

    public Map<String, MineUICard> getIdToUiCardMap() {
        return mIdToUiCardMap;
    }

    /**
     * The set methods deliver to observers synchronously and must run on the main thread; the post
     * variants below may be called from any thread.
     */
    @MainThread
    public void setBatchUpdate(BatchUpdateCommand command) {
        mBatchUpdate.setValue(command);
    }

    @MainThread
    public void setDelete(DeleteCommand command) {
        mDelete.setValue(command);
    }

    @MainThread
    public void setExecuteStatusByQuery(ExecuteStatusByQueryCommand command) {
        mExecuteStatusByQuery.setValue(command);
    }

    @MainThread
    public void setExecuteStatusFromListener(ExecuteStatusFromListenerCommand command) {
        mExecuteStatusFromListener.setValue(command);
    }

    @MainThread
    public void setStartDetailPage(StartDetailPageCommand command) {
        mStartDetailPage.setValue(command);
    }

    @AnyThread
    public void postBatchUpdate(BatchUpdateCommand command) {
        mBatchUpdate.postValue(command);
    }

    @AnyThread
    public void postDelete(DeleteCommand command) {
        mDelete.postValue(command);
    }

    @AnyThread
    public void postExecuteStatusByQuery(ExecuteStatusByQueryCommand command) {
        mExecuteStatusByQuery.postValue(command);
    }

    @AnyThread
    public void postExecuteStatusFromListener(ExecuteStatusFromListenerCommand command) {
        mExecuteStatusFromListener.postValue(command);
    }

    @AnyThread
    public void postStartDetailPage(StartDetailPageCommand command) {
        mStartDetailPage.postValue(command);
    }

    /**
     * 判断卡片名称是否已存在
     *
     * @return boolean
     */
    public boolean isTitleExists(String title, String roomId) {
        // With the flag on, names only clash within the same room. For example, for roomId "r1",
        // only briefs whose roomId is "r1" are compared, and for an empty roomId only briefs
        // without a room are compared. With the flag off, every brief is compared. title must not
        // be null whenever at least one brief passes the filter.
        if (AbTestConfig.isEnabled) {
            if (TextUtils.isEmpty(roomId)) {
                return StreamX.stream(allBriefs)
                    .filter(brief -> TextUtils.isEmpty(brief.getRoomId()))
                    .anyMatch(brief -> title.equals(brief.getTitle()));
            } else {
                return StreamX.stream(allBriefs)
                    .filter(brief -> !TextUtils.isEmpty(brief.getRoomId()) && roomId.equals(brief.getRoomId()))
                    .anyMatch(brief -> title.equals(brief.getTitle()));
            }
        } else {
            return StreamX.stream(allBriefs)
                .anyMatch(brief -> title.equals(brief.getTitle()));
        }
    }

    /**
     * 删除一个场景
     *
     * @param scenarioId 场景Id
     */
    public void deleteOneCardFinally(String scenarioId) {
        controller.deleteOneCardFinally(scenarioId, this);
    }

    /**
     * 通知服务端删除场景
     *
     * @param cardId 卡片id
     * @param scenarioIds 场景id列表
     */
    public void notifyServerToDeleteOneCard(String cardId, List<String> scenarioIds, boolean isDelete) {
        MVVMCardRepository.notifyServerDeleteScenario(cardId, scenarioIds, this, isDelete);
    }

    /**
     * 清空数据和缓存
     */
    public void clearCards() {
        // Leaves allBriefs, preDisplayBriefs and orderBriefs unchanged; only the display list,
        // both maps and the UI cards are emptied.
        displayBriefs.clear();
        mIdToBriefMap.clear();
        mIdToUiCardMap.clear();
        mUICards.clear();
    }

    public List<FilterItem> getRoomList() {
        return controller.getRoomList();
    }

    /**
     * 设置房间列表
     *
     * @param roomList list
     */
    public void setRoomList(List<FilterItem> roomList) {
        controller.setRoomList(roomList);
    }

    /**
     * 获取当前选中的房间
     *
     * @return roomName
     */
    public FilterItem getCurrentRoom() {
        return controller.getCurrentRoom();
    }

    /**
     * 设置当前选中的房间
     *
     * @param currentRoom roomName
     */
    public void setCurrentRoom(FilterItem currentRoom) {
        controller.setCurrentRoom(currentRoom);
    }

    public List<FilterItem> getControlModeList() {
        return controller.getControlModeList();
    }

    /**
     * 设置控制模式列表
     *
     * @param controlModeList list
     */
    public void setControlModeList(List<FilterItem> controlModeList) {
        controller.setControlModeList(controlModeList);
    }

    /**
     * 获取当前选中的控制模式
     *
     * @return controlMode
     */
    public FilterItem getCurrentControlMode() {
        return controller.getCurrentControlMode();
    }

    /**
     * 设置当前选中的控制模式
     *
     * @param currentControlMode controlMode
     */
    public void setCurrentControlMode(FilterItem currentControlMode) {
        controller.setCurrentControlMode(currentControlMode);
    }

    /**
     * 获取设备分类列表
     *
     * @return List<FilterItem>
     */
    public List<FilterItem> getCategoryList() {
        return controller.getCategoryList();
    }

    /**
     * 设置设备分类列表
     *
     * @param categoryList List<FilterItem>
     */
    public void setCategoryList(List<FilterItem> categoryList) {
        controller.setCategoryList(categoryList);
    }

    /**
     * 获取当前选中的设备分类
     *
     * @return FilterItem
     */
    public FilterItem getCurrentCategory() {
        return controller.getCurrentCategory();
    }

    /**
     * 设置当前选中的设备分类
     *
     * @param currentCategory FilterItem
     */
    public void setCurrentCategory(FilterItem currentCategory) {
        controller.setCurrentCategory(currentCategory);
    }

    /**
     * 通知服务端查询卡片数据
     */
    public void resetSceneDataList(boolean isHouseHold) {
        controller.resetSceneDataList(isHouseHold, this);
    }

    public void notifyServerQueryCards(boolean isSceneOverLimit) {
        controller.notifyServerQueryCards(this, isSceneOverLimit);
    }

    /**
     * 通知服务端查询单设备卡片数据
     */
    public void notifyServerQuerySingleDeviceCards(boolean isSceneOverLimit, String deviceType) {
        controller.notifyServerQuerySingleDeviceCards(this, isSceneOverLimit, deviceType);
    }

    /**
     * 初始化弹窗数据
     */
    public void initPopData() {
        controller.initPopData();
    }

    /**
     * 刷新房间分类列表
     *
     * @param roomLabels List<RoomLabel>
     */
    public void refreshRoomList(List<RoomLabel> roomLabels) {
        controller.refreshRoomList(roomLabels);
    }

    /**
     * 刷新控制模式列表
     *
     * @param controlModeLabels List<ControlModeLabel>
     */
    public void refreshControlModeList(List<ControlModeLabel> controlModeLabels) {
        controller.refreshControlModeList(controlModeLabels);
    }

    /**
     * 通知刷新房间数据
     */
    public void notifyRoomFilterData() {
        controller.notifyRoomFilterData(this);
    }

    /**
     * 通知刷新控制模式列表
     */
    public void notifyControlModeLabel() {
        controller.notifyControlModeLabel(this);
    }

    public MutableLiveData<Command> getCommand() {
        return mCommand;
    }

    /**
     * 根据场景类型获取起始位置
     *
     * @param cardType 卡片类型
     * @return int
     */
    public int getBeginOfSection(CardType cardType) {
        return controller.getBeginOfSection(cardType, this);
    }

    public void saveLogoUrl() {
        Set<String> set = new HashSet<>();
        // The set drops empty logos and duplicates, so ten briefs sharing one logo store a single
        // entry in the JSON array.
        IterableX.forEach(allBriefs, brief -> {
            if (!TextUtils.isEmpty(brief.getLogo())) {
                set.add(brief.getLogo());
            }
        });
        SpUtils.saveLogoUrl(GsonUtils.toJson(set));
    }

    /**
     * 获取当前执行状态
     *
     * @param card 待执行的卡片
     * @return boolean
     */
    public boolean isRunning(MineUICard card) {
        // A card that is stopping still counts as running.
        return card.getExecuteStatus() == ExecuteStatus.RUNNING
            || card.getExecuteStatus() == ExecuteStatus.STOPPING;
    }

    /**
     * @return boolean
     * @info 卡牌的list是否为空
     */
    public boolean isEmpty() {
        return mUICards.isEmpty();
    }

    /**
     * 将所有场景卡片id拼接为逗号分隔的字符串并缓存
     */
    public void allHouseAction() {
        StringBuilder scenarioIds = new StringBuilder();
        // Iterates over a copy so that the loop runs on a fixed snapshot of allBriefs. For ids "a"
        // and "b" the result is "a,b," with a trailing comma, and an empty list gives "".
        List<ScenarioBrief> copyList = new ArrayList<>(allBriefs);
        for (int i = 0; i < copyList.size(); i++) {
            scenarioIds.append(copyList.get(i).getScenarioCardId()).append(",");
        }
        cardScenarioIds = scenarioIds.toString();
    }

    /**
     * 批量更新场景卡片信息，拖拽结束时先保存当前展示的列表
     */
    public void updateDisplayBriefs(List<ScenarioBrief> scenarioBriefs, boolean isDragEnd) {
        // The snapshot is taken before the batch update so that preDisplayBriefs holds the order
        // shown before the drag result is applied.
        if (isDragEnd) {
            preDisplayBriefs.clear();
            preDisplayBriefs.addAll(displayBriefs);
        }
        controller.batchUpdateCards(scenarioBriefs, this);
    }

    /**
     * 排序结束，批量更新卡片
     */
    public void onItemDragEndBrief() {
        controller.batchCovertToRawBrief(this);
    }

    public void changeCardFinallyArray(boolean beChangeToB) {
        controller.changeDataCardFinallyArray(beChangeToB, this);
    }

    public boolean isInSearch() {
        return searchState != Search.State.CANCEL;
    }

    public boolean toggleSwitch(MineUICard card) {
        return controller.toggleSwitch(card, this);
    }

    /**
     * 查找卡片对应的简报
     */
    public ScenarioBrief getScenarioBriefById(String cardId) {
        return mIdToBriefMap.get(cardId);
    }

    public void clearUICards() {
        mUICards.clear();
    }

    @MainThread
    public List<LiveData<? extends Command>> getLiveData() {
        return mLiveData;
    }

    /**
     * For three cards, positions 0 to 2 pass, while -1 and 3 fail.
     */
    public boolean inRange(int position) {
        return position >= 0 && position < mUICards.size();
    }

    /**
     * 场景数量是否足够显示筛选栏
     */
    public boolean isScenariosEnoughForShowFilter(MineViewModel viewModel) {
        return controller.isScenariosEnoughForShowFilter(viewModel);
    }

    public List<MineUICard> getUICardsBeforeDrag() {
        return mUICardsBeforeDrag;
    }

    /**
     * 拖拽结束时,更新数组
     */
    public void onItemDragEnd() {
        controller.onItemDragEnd(this);
    }

    public String getLastOrder() {
        return lastOrder;
    }

    public void setLastOrder(String lastOrder) {
        this.lastOrder = lastOrder;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Search.State getSearchState() {
        return searchState;
    }

    public void setSearchState(Search.State searchState) {
        this.searchState = searchState;
    }

    public boolean isCardExist(String cardJson) {
        try {
            // Malformed JSON ends in GsonUtilException and a missing scenarioCard ends in
            // NullPointerException; both cases return false. The method returns true only when the
            // parsed card id is a key in mIdToBriefMap.
            ScenarioDetail scenarioDetail = GsonUtils.fromJson(cardJson, ScenarioDetail.class);
            String cardId = scenarioDetail.getScenarioCard().getScenarioCardId();
            if (TextUtils.isEmpty(cardId)) {
                return false;
            }
            ScenarioBrief scenarioBrief = mIdToBriefMap.get(cardId);
            return scenarioBrief != null;
        } catch (GsonUtilException | NullPointerException ignore) {
            return false;
        }
    }

    public void setCacheData(List<ScenarioBrief> cacheData) {
        // Builds a fresh list, so the caller's list is copied and never aliased.
        allBriefs = new ArrayList<>();
        allBriefs.addAll(cacheData);
        mIdToBriefMap.clear();
        // Must run after allBriefs is replaced, because it filters preDisplayBriefs against the
        // new list.
        updatePreDisplayBrief();
        IterableX.forEach(cacheData, it -> {
            // Null entries are kept in allBriefs but are left out of the id map.
            if (it == null) {
                return;
            }
            mIdToBriefMap.put(it.getScenarioCardId(), it);
        });
        // Runs after allBriefs is replaced so that the static id string matches the new data.
        allHouseAction();
        updateOrderCache(cacheData);
    }

    public void updatePreDisplayBrief() {
        // Keeps only snapshot briefs whose id still exists, ordered as in allBriefs. For example,
        // allBriefs [A, B] and snapshot [B, A] gives [A, B], and allBriefs [A] with snapshot [A,
        // C] gives [A]. The cost is allBriefs size times snapshot size.
        List<ScenarioBrief> list = new ArrayList<>();
        for (ScenarioBrief brief : allBriefs) {
            for (ScenarioBrief scenarioBrief : preDisplayBriefs) {
                if (brief.getScenarioCardId().equals(scenarioBrief.getScenarioCardId())) {
                    list.add(scenarioBrief);
                }
            }
        }
        preDisplayBriefs.clear();
        preDisplayBriefs.addAll(list);
    }

    private void updateOrderCache(List<ScenarioBrief> cacheData) {
        // When cacheData has duplicate ids, the last one wins.
        Map<String, ScenarioBrief> map = new HashMap<>();
        IterableX.forEach(cacheData, it -> map.put(it.getScenarioCardId(), it));
        if (this.orderBriefs.isEmpty()) {
            return;
        }
        // Each ordered brief is swapped for the fresh object with the same id, so the user's order
        // is kept while the content is refreshed; briefs missing from cacheData stay as they were.
        for (int i = 0; i < this.orderBriefs.size(); i++) {
            ScenarioBrief brief = this.orderBriefs.get(i);
            if (map.containsKey(brief.getScenarioCardId())) {
                this.orderBriefs.set(i, map.get(brief.getScenarioCardId()));
            }
        }
    }

    public List<ScenarioBrief> getOrderBriefs() {
        return this.orderBriefs;
    }

    public void setOrderBriefs(List<ScenarioBrief> orderBriefs) {
        this.orderBriefs.clear();
        this.orderBriefs.addAll(orderBriefs);
    }

    public String getModelType() {
        return mModelType;
    }

    public void setModelType(String mModelType) {
        this.mModelType = mModelType;
    }

    public void whetherToDisplaySceneDataSyncTips() {
        MVVMCardRepository.whetherToDisplaySceneDataSyncTips(this);
    }

    @AnyThread
    public void postWhetherToDisplaySceneDataSyncTips(final WhetherToDisplaySceneDataSyncTipsCommand command) {
        mWhetherToDisplaySceneDataSyncTips.postValue(command);
    }

    /**
     * 获取场景卡片的JSON，本地无缓存时在后台线程获取并在主线程回调
     *
     * @param cardId 卡片id
     * @param sceneCallback 回调
     */
    public void getSceneJson(String cardId, SceneCallback sceneCallback) {
        // The local copy is stored under the card id followed by "_card".
        String sceneJson = DataStore.getInstance().getString(cardId + "_card");
        if (TextUtils.isEmpty(sceneJson)) {
            // On a cache miss the result arrives later on the UI thread; on a hit the callback
            // runs immediately on the calling thread, before this method returns.
            executorService.execute(() -> {
                String result = FragmentHelper.getSceneJsonString(cardId);
                HiScenario.INSTANCE.runOnUiThread(() -> sceneCallback.getScene(result));
            });
        } else {
            sceneCallback.getScene(sceneJson);
        }
    }

    public interface SceneCallback {
        void getScene(String sceneJson);
    }

    public void updateExecuteStatus(Intent intent) {
        // Updates the UI card objects in mUICards directly and posts no LiveData command.
        CardUiUtil.updateExecuteStatus(intent, mUICards);
    }

    public void updateExecuteStatus(String id, boolean status) {
        controller.updateExecuteStatus(id, status, this);
    }
}
