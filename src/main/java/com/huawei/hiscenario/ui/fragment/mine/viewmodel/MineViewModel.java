/*
 * Holds the state behind the scenario card list: two brief lists (briefs drives the cards,
 * filteredBriefs feeds filterCards and most saves), id indexes over them, and the display cards
 * that the inner CardManager builds from briefs. Loading paths (reloadBriefs, restoreBriefs) fill
 * briefs first and then call rebuildIndexes, which re-indexes and rebuilds cards, so callers must
 * not read cards in between. Edits persist through MineDataHelper and ScenarioRepository and then
 * notify the listeners held by HiScenario. Results for the UI go out through the LiveData fields,
 * and status queries and scene JSON fetches run on background executors.
 */
package com.huawei.hiscenario.ui.fragment.mine.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.executor.ExecutorsUtils;
import com.huawei.hiscenario.common.executor.ThreadPoolExecutorEnhance;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.MineRefreshListener;
import com.huawei.hiscenario.CardStateListener;
import com.huawei.hiscenario.EmptyListCommand;
import com.huawei.hiscenario.ScenarioDetailDispatcher;
import com.huawei.hiscenario.MineDataHelper;
import com.huawei.hiscenario.BriefListTypeToken;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.CardListCommand;
import com.huawei.hiscenario.ScenarioOperation;
import com.huawei.hiscenario.FilterOperation;
import com.huawei.hiscenario.ToastCommand;
import com.huawei.hiscenario.ManualStateEvent;
import com.huawei.hiscenario.SyncCommand;
import com.huawei.hiscenario.MineCardAction;
import com.huawei.hiscenario.BatchStatusCommand;
import com.huawei.hiscenario.UpdateCommand;
import com.huawei.hiscenario.SceneJsonEvent;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.SettingChecker;
import com.huawei.hiscenario.common.interfaces.ScenarioChangeListener;
import com.huawei.hiscenario.common.interfaces.ScenarioNumberChangeListener;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.IMineCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MineViewModel extends ViewModel {
    public static final Logger logger = LoggerFactory.getLogger(MineViewModel.class);

    /**
     * Comma-terminated list of template ids of the template-based briefs in filteredBriefs. It is
     * rewritten by updateStatusIds and is static, so every instance shares and overwrites it.
     */
    public static String templateIds;

    /**
     * Comma-terminated list of all card ids in filteredBriefs, also rewritten by updateStatusIds
     * and shared across instances.
     */
    public static String scenarioCardIds;

    @NonNull
    public final MutableLiveData<CardListCommand> cardListLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<ScenarioOperation> filterLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<BatchStatusCommand> statusLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<ManualStateEvent> dialogLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<MineCardAction> navigateLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<UpdateCommand> updateLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<SyncCommand> syncLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<ToastCommand> toastLive = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<Command> commandLive = new MutableLiveData<>();

    /**
     * Source list for the display cards; buildCardList converts exactly these briefs.
     */
    public final List<ScenarioBrief> briefs = new ArrayList<>();

    /**
     * List that filterCards reads, that updateStatusIds turns into the id strings, and that most
     * paths pass to MineDataHelper.saveBriefs.
     */
    public final List<ScenarioBrief> filteredBriefs = new ArrayList<>();

    @NonNull
    public final List<LiveData<? extends Command>> commandSources;

    public final List<MineUICard> cards = new ArrayList<>();

    /**
     * Lookup by scenario card id used by rename, remove, toggle and detail updates; a brief
     * missing here makes those calls log and return, or fail.
     */
    public final Map<String, ScenarioBrief> briefById = new HashMap<>();

    public final Map<String, MineUICard> cardById = new HashMap<>();

    public final CardManager cardManager = new CardManager();

    /**
     * Ten threads with a queue bounded at ten; DiscardOldestPolicy drops the oldest waiting task
     * when a new one arrives at a full queue.
     */
    public final ExecutorService toggleExecutor = new ThreadPoolExecutorEnhance(10, 10, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(10), ExecutorsUtils.createThreadFactory("toggle-switch-thread"),
        new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Same bounds as toggleExecutor; queryStatusAsync submits here, so bursts of status queries
     * beyond the queue drop the oldest pending one.
     */
    public final ExecutorService queryExecutor = new ThreadPoolExecutorEnhance(10, 10, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(10), ExecutorsUtils.createThreadFactory("query-status-thread"),
        new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Four threads with an unbounded queue and no rejection handler given, so getCardJson requests
     * queue up rather than being dropped.
     */
    public final ExecutorService sceneJsonExecutor = new ThreadPoolExecutorEnhance(4, 4, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(), ExecutorsUtils.createThreadFactory("get_scene_json"));

    /**
     * Stored alongside the brief order by saveBriefConfig on every save.
     */
    public String searchText = "";

    public CardStateListener cardStateListener;

    public MineRefreshListener refreshListener;

    /**
     * Null or empty means no filter; filterCards treats that as "0", and addBrief reads it to
     * decide whether a new brief enters briefs.
     */
    public String filterType;

    public MineViewModel() {
        // A raw list lets LiveData of different command types share one list; the unmodifiable
        // wrapper keeps callers of getCommandSources from changing the set they observe.
        List sources = new ArrayList<>();
        sources.add(cardListLive);
        sources.add(filterLive);
        sources.add(commandLive);
        sources.add(statusLive);
        sources.add(dialogLive);
        sources.add(navigateLive);
        sources.add(updateLive);
        sources.add(syncLive);
        sources.add(toastLive);
        commandSources = Collections.unmodifiableList(sources);
    }

    /**
     * Saves the full list and its config, then tells the global show-change listener;
     * persistFilteredBriefs does the same with filteredBriefs.
     */
    public void persistBriefs() {
        MineDataHelper.saveBriefConfig(this.briefs, this.searchText);
        MineDataHelper.saveBriefs(this.briefs);
        this.notifyScenarioShowChange();
    }

    public void persistFilteredBriefs() {
        MineDataHelper.saveBriefConfig(this.filteredBriefs, this.searchText);
        MineDataHelper.saveBriefs(this.filteredBriefs);
        this.notifyScenarioShowChange();
    }

    public void reloadBriefs() {
        cardManager.setBriefsAndFilter(MineDataHelper.loadBriefs());
        this.rebuildIndexes();
    }

    /**
     * Reads the JSON stored under the given key; an empty string or a parse failure yields an
     * empty list rather than null, so setBriefsAndFilter and rebuildIndexes always run and leave
     * an empty card list.
     */
    public void restoreBriefs(final String filter) {
        String json = MineDataHelper.STORE.getString(filter);
        List<ScenarioBrief> restored;
        try {
            if (!TextUtils.isEmpty(json)) {
                restored = (List<ScenarioBrief>) GsonUtils.fromJson(json, new BriefListTypeToken().getType());
            } else {
                restored = null;
            }
        } catch (JsonParseException2 e) {
            MineDataHelper.LOGGER.error("parse scenarioCardBriefs failed");
            restored = null;
        }
        cardManager.setBriefsAndFilter(restored == null ? new ArrayList<>() : restored);
        this.rebuildIndexes();
    }

    /**
     * Positions are renumbered first, so each brief keeps its index in the whole filtered list
     * even when only a subset is kept; e.g. if only the third brief passes filter "1", it still
     * carries position 2.
     */
    public void filterCards(boolean fromWeb) {
        String postFilterType = TextUtils.isEmpty(this.getFilterType())
                ? "0"
                : this.getFilterType();
        List<ScenarioBrief> tempBriefList = new ArrayList<>();
        for (int i = 0; i < this.filteredBriefs.size(); i++) {
            this.filteredBriefs.get(i).setPosition(i);
        }
        // "1" keeps template-based briefs, "2" self-created ones, "3" those that are neither; an
        // unknown value leaves the list empty, and the empty result is still posted.
        if ("0".equals(postFilterType)) {
            tempBriefList.addAll(this.filteredBriefs);
        } else if ("1".equals(postFilterType)) {
            for (int i = 0; i < this.filteredBriefs.size(); i++) {
                if (SettingChecker.isFromTemplate(this.filteredBriefs.get(i).getSettings())) {
                    tempBriefList.add(this.filteredBriefs.get(i));
                }
            }
        } else if ("2".equals(postFilterType)) {
            for (int i = 0; i < this.filteredBriefs.size(); i++) {
                if (SettingChecker.isSelfCreated(this.filteredBriefs.get(i).getSettings())) {
                    tempBriefList.add(this.filteredBriefs.get(i));
                }
            }
        } else if ("3".equals(postFilterType)) {
            for (int i = 0; i < this.filteredBriefs.size(); i++) {
                if (!SettingChecker.isFromTemplate(this.filteredBriefs.get(i).getSettings())
                        && !SettingChecker
                                .isSelfCreated(this.filteredBriefs.get(i).getSettings())) {
                    tempBriefList.add(this.filteredBriefs.get(i));
                }
            }
        } else {
            FindBugs.nop();
        }

        FilterOperation filterMessage = new FilterOperation(fromWeb, tempBriefList);
        // postValue lets this run off the main thread; observers receive the operation later on
        // the main thread.
        this.postFilter(filterMessage);
    }

    public void rebuildCards() {
        cardManager.rebuildCards();
    }

    public void replaceBriefs(final List<ScenarioBrief> filtered) {
        cardManager.rebuildFromBriefs(filtered);
    }

    public void fillCardsFromIntent(final Intent intent) {
        CardUiUtil.updateExecuteStatus(intent, this.cards);
    }

    /**
     * Position must lie within cards (see isValidPosition); returns the new on state after the
     * flip.
     */
    public boolean buildCardAction(final int position) {
        return cardManager.toggleCard(position);
    }

    /**
     * The card title changes before the brief lookup, so if the brief is missing the card shows
     * the new name while the brief and storage keep the old one.
     */
    public void renameCard(final int position, @NonNull final String newName) {
        MineUICard card = this.cards.get(position);
        card.setMineCardTitle(newName);
        ScenarioBrief brief = this.briefById.get(card.getMineCardId());
        if (brief == null) {
            logger.error("scenarioBrief is null,updateName failed");
            return;
        }
        brief.setTitle(newName);
        // Briefs with item type 7 skip the full brief update but still get the title written by
        // card id below.
        if (brief.getItemType() != 7) {
            MineDataHelper.updateBrief(brief);
        }
        MineDataHelper.updateTitle(brief.getScenarioCardId(), newName);
    }

    /**
     * Removes from both indexes and both lists, but leaves the cards list as it is; callers
     * rebuild cards separately.
     */
    public void removeBrief(final String id) {
        this.cardById.remove(id);
        ScenarioBrief brief = this.briefById.remove(id);
        if (brief == null) {
            logger.error("remove card FAILED due to in-existence.");
            return;
        }
        this.briefs.remove(brief);
        this.filteredBriefs.remove(brief);
        refreshStatusIds(this);
        MineDataHelper.removeCard(id);
        this.notifyScenarioShowChange();
        this.notifyScenarioNumberChange();
        if (this.briefs.isEmpty()) {
            // setValue must be called on the main thread; the empty-list command fires only when
            // briefs is empty, regardless of filteredBriefs.
            this.commandLive.setValue(new EmptyListCommand());
        }
    }

    /**
     * Only the first card with a matching id is changed; no match does nothing. This path uses the
     * plain on/off toggle values, so no click analytics are recorded.
     */
    public void updateCardToggle(final String cardId, final boolean toggle) {
        StreamX.stream(this.cards)
                .filter(card -> Objects.equals(card.getMineCardId(), cardId))
                .findFirst()
                .ifPresent(card -> this.setCardToggle(toggle, card));
    }

    private void setCardToggle(final boolean on, final MineUICard card) {
        cardManager.applyToggleFlag(card, on);
    }

    public void setCardRunning(final String cardId, final boolean running) {
        cardManager.setRunningState(cardId, running);
    }

    /**
     * 更新scenarioBriefs索引和cards列表
     *
     * @param scenarioDetail 场景详情
     */
    public void updateFromDetail(final ScenarioDetail scenarioDetail) {
        // The detail must carry a scenario card, or this line throws before the index lookup.
        String cardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        ScenarioBrief brief = this.briefById.get(cardId);
        if (brief == null) {
            logger.error("scenarioBrief is null,updateScenarioFromDetailPage failed");
            return;
        }

        // 更新brief，更新数据库
        ScenarioDetailDispatcher.updateBrief(brief, scenarioDetail);
        ScenarioRepository.INSTANCE.replace(brief.myClone());
        // 重建cards
        this.cardManager.buildCardList();
        // 组装briefs，存到配置文件
        MineDataHelper.saveBriefConfig(this.briefs, this.searchText);
        // 存到卡片持久化文件
        MineDataHelper.saveBriefs(this.filteredBriefs);
        // 发送通知，通知外部
        this.notifyScenarioShowChange();
    }

    public void loadCardsFromStore() {
        MineDataHelper.loadCards(this);
    }

    public void saveCardsToStore() {
        MineDataHelper.saveCards(this);
    }

    public void reloadCards(final boolean filterChange) {
        MineDataHelper.reloadCards(this, filterChange);
    }

    public void saveCardSetting(final boolean isReset, final String id) {
        MineDataHelper.saveCardSetting(this, isReset, id);
    }

    public void saveLogoUrls() {
        // A set drops repeated logo URLs; the JSON array replaces any value stored earlier under
        // the same key.
        Set<String> set = new HashSet<>();
        IterableX.forEachNullable(this.briefs, c -> {
            if (!TextUtils.isEmpty(c.getLogo())) {
                set.add(c.getLogo());
            }
        });
        String avatarUrls = GsonUtils.toJson(set);
        PLSharedPreferences mLStore =
            new PLSharedPreferences(AppContext.getContext(), "hiscenario_store_logo_url");
        mLStore.putString("hiscenario_store_logo_url", avatarUrls);
    }

    /**
     * Parse failures, a JSON that yields a null detail or card (caught as NullPointerException),
     * and an empty card id all give false; otherwise true only when the id is already indexed.
     */
    public boolean isSceneAdded(String detailStr) {
        boolean isSceneAdded = false;
        try {
            ScenarioDetail scenarioDetail = GsonUtils.fromJson(detailStr, ScenarioDetail.class);
            String cardId = scenarioDetail.getScenarioCard().getScenarioCardId();
            if (TextUtils.isEmpty(cardId)) {
                return false;
            }
            isSceneAdded = this.briefById.get(cardId) != null;
        } catch (JsonParseException2 | NullPointerException e) {
            // Do nothing
        }
        return isSceneAdded;
    }

    /**
     * Duplicates are rejected by card id before anything changes. The brief always joins
     * filteredBriefs and the index, but joins briefs, and so the rebuilt cards, only when the
     * filter is empty or not "1"/"2".
     */
    public void addBrief(final ScenarioBrief brief) {
        if (this.briefById.containsKey(brief.getScenarioCardId())) {
            logger.error("CANNOT add SAME brief multiple times.");
            return;
        }
        // 筛选类型为1或2时，新卡片不加入当前列表
        if (TextUtils.isEmpty(this.filterType)
            || (!this.filterType.equals("1") && !this.filterType.equals("2"))) {
            this.briefs.add(brief);
        }
        this.filteredBriefs.add(brief);
        // Runs before the brief is indexed; updateStatusIds reads only filteredBriefs, so the
        // order does not affect the id strings.
        refreshStatusIds(this);
        this.briefById.put(brief.getScenarioCardId(), brief);
        ScenarioRepository.INSTANCE.add(brief);
        this.notifyScenarioShowChange();
        MineDataHelper.saveBriefs(this.filteredBriefs);
        this.cardManager.buildCardList();
        CardNewTipUtil.saveScenarioCardTips(brief.getScenarioCardId());
        MineDataHelper.saveBriefConfig(this.briefs, this.searchText);
    }

    private void indexBrief(final ScenarioBrief brief) {
        this.briefById.put(brief.getScenarioCardId(), brief);
    }

    /**
     * Both notify methods do nothing when no listener is registered with HiScenario.
     */
    public void notifyScenarioShowChange() {
        ScenarioChangeListener listener = HiScenario.INSTANCE.getScenarioChangeListener();
        if (listener != null) {
            listener.scenarioShowChange();
        }
    }

    public void notifyScenarioNumberChange() {
        ScenarioNumberChangeListener listener = HiScenario.INSTANCE.getScenarioNumberChangeListener();
        if (listener != null) {
            listener.scenarioNumberChange();
        }
    }

    /**
     * Static forwarder to updateStatusIds, which also fires the refresh listener.
     */
    public static void refreshStatusIds(@NonNull final MineViewModel model) {
        model.updateStatusIds();
    }

    /**
     * Static forwarder to reportCardEvent, keeping the argument order unchanged.
     */
    public static void recordCardEvent(final MineViewModel model, final String eventType, final String itemNumber,
                                       final String pos, final String resultCode, final String scenarioId) {
        model.reportCardEvent(eventType, itemNumber, pos, resultCode, scenarioId);
    }

    /**
     * cardById is filled from cards as they stand before buildCardList replaces them, so it
     * indexes the previous card list, not the rebuilt one.
     */
    @SuppressWarnings("checkstyle:HiddenField")
    public final void rebuildIndexes() {
        this.briefById.clear();
        this.cardById.clear();
        IterableX.forEachNullable(this.briefs, i -> this.indexBrief(i));
        IterableX.forEachNullable(this.cards, c -> this.indexCard(c));
        this.cardManager.buildCardList();
    }

    /**
     * shutdown lets queued tasks finish but rejects new submissions, so any later call to
     * getCardJson or queryStatusAsync on a cleared model is refused by the executor.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        this.toggleExecutor.shutdown();
        this.queryExecutor.shutdown();
        this.sceneJsonExecutor.shutdown();
    }

    /**
     * The snapshot copy lets the worker thread iterate without being affected by later changes to
     * briefs on the main thread.
     */
    public void queryStatusAsync() {
        final List<ScenarioBrief> tmpBriefs = new CopyOnWriteArrayList<>(this.briefs);
        this.queryExecutor.execute(() -> this.queryCardStatuses(tmpBriefs));
    }

    /**
     * Ids keep the snapshot's order; an empty snapshot sends an empty array. The result map is
     * posted to statusLive for the main thread.
     */
    private void queryCardStatuses(final List<ScenarioBrief> tmpBriefs) {
        String[] ids = new String[tmpBriefs.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = tmpBriefs.get(i).getScenarioCardId();
        }
        Map<String, Boolean> queryBatchStatus = FGCUtils.INSTANCE.queryBatchStatus(ids);
        this.postStatus(new BatchStatusCommand(queryBatchStatus));
    }

    /**
     * Replaces only filteredBriefs; briefs, the indexes and cards stay as they were.
     */
    public void replaceBriefList(final List<ScenarioBrief> validBriefs) {
        this.filteredBriefs.clear();
        this.filteredBriefs.addAll(validBriefs);
        this.updateStatusIds();
    }

    public List<MineUICard> getCards() {
        return this.cards;
    }

    public List<ScenarioBrief> getAllBriefs() {
        return this.briefs;
    }

    public List<ScenarioBrief> getFilteredBriefs() {
        return this.filteredBriefs;
    }

    /**
     * Exact, case-sensitive match against briefs only; a null title throws.
     */
    public boolean hasBriefTitle(String title) {
        return StreamX.stream(this.briefs).anyMatch(item -> title.equals(item.getTitle()));
    }

    /**
     * filteredBriefs and the static id strings are left unchanged.
     */
    public void clearAll() {
        this.briefs.clear();
        this.briefById.clear();
        this.cardById.clear();
        this.cards.clear();
    }

    /**
     * Example: filteredBriefs with card A (template-based, template T1) and card B gives
     * scenarioCardIds "A,B," and templateIds "T1,"; both keep a trailing comma, and an empty list
     * gives "". The refresh listener fires after both are set.
     */
    public final void updateStatusIds() {
        StringBuilder buffer = new StringBuilder();
        StringBuilder filteredBuffer = new StringBuilder();
        for (int i = 0; i < this.filteredBriefs.size(); i++) {
            filteredBuffer.append(this.filteredBriefs.get(i).getScenarioCardId()).append(",");
            if (SettingChecker.isFromTemplate(filteredBriefs.get(i).getSettings())) {
                buffer.append(this.filteredBriefs.get(i).getTemplateId()).append(",");
            }
        }
        templateIds = buffer.toString();
        scenarioCardIds = filteredBuffer.toString();
        if (this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    private void indexCard(final MineUICard card) {
        this.cardById.put(card.getMineCardId(), card);
    }

    public static String getScenarioCardIds() {
        return scenarioCardIds;
    }

    public void clearCards() {
        this.cards.clear();
    }

    public void setSearchText(final String currentSearch) {
        this.searchText = currentSearch;
    }

    @MainThread
    public List<LiveData<? extends Command>> getCommandSources() {
        return this.commandSources;
    }

    /**
     * The post methods use postValue, which can be called from any thread; if several values are
     * posted before the main thread dispatches, observers see only the last.
     */
    @AnyThread
    public void postFilter(final ScenarioOperation newState) {
        this.filterLive.postValue(newState);
    }

    @AnyThread
    public void postEvent(final Command event) {
        this.commandLive.postValue(event);
    }

    /**
     * Scene JSON events travel through commandLive, not a separate LiveData.
     */
    @AnyThread
    public void postSceneJson(final SceneJsonEvent event) {
        postEvent(event);
    }

    @AnyThread
    public void postUpdate(final UpdateCommand newState) {
        this.updateLive.postValue(newState);
    }

    @AnyThread
    public void postStatus(final BatchStatusCommand newState) {
        this.statusLive.postValue(newState);
    }

    @AnyThread
    public void postToast(final ToastCommand toast) {
        this.toastLive.postValue(toast);
    }

    @AnyThread
    public void postCardList(final CardListCommand newState) {
        this.cardListLive.postValue(newState);
    }

    @AnyThread
    public void postSync(final SyncCommand newState) {
        this.syncLive.postValue(newState);
    }

    /**
     * Uses setValue, so it must run on the main thread and is delivered at once.
     */
    @MainThread
    public void showNavigation(final MineCardAction action) {
        this.navigateLive.setValue(action);
    }

    @AnyThread
    public void postDialog(final ManualStateEvent event) {
        this.dialogLive.postValue(event);
    }

    @SuppressWarnings("checkstyle:HiddenField")
    public final void reportCardEvent(final String eventType, final String itemNumber,
                                      final String pos, final String resultCode, final String scenarioId) {
        // The page name is fixed, and the third argument is always empty.
        BiUtils.getHiScenarioClick(eventType, "page_mine_scenario", "", itemNumber, pos, resultCode, scenarioId);
    }

    public void notifyStateChanged(final boolean running) {
        if (this.cardStateListener != null) {
            this.cardStateListener.onStateChanged(running);
        }
    }

    /**
     * STOPPING counts as running, so a card that is still stopping reports true.
     */
    public boolean isCardRunning(final int position) {
        MineUICard card = this.cards.get(position);
        return card.getExecuteStatus() == ExecuteStatus.RUNNING
            || card.getExecuteStatus() == ExecuteStatus.STOPPING;
    }

    /**
     * Returns the cached string stored under the card id plus "_card" (e.g. "abc_card"); when it
     * is empty, a fetch is queued on sceneJsonExecutor and the empty value is still returned
     * immediately.
     */
    public String getCardJson(final String cardId) {
        String json = DataStore.getInstance().getString(cardId + "_card");
        if (TextUtils.isEmpty(json)) {
            this.sceneJsonExecutor.execute(() -> FragmentHelper.getSceneJsonString(cardId));
        }
        return json;
    }

    public boolean isCardsEmpty() {
        return this.cards.isEmpty();
    }

    public void updateCardSettings(final String cardId, final List<String> selectedMoments,
                                   final boolean darkMode) {
        MineDataHelper.updateCardSettings(cardId, selectedMoments, this, darkMode);
    }

    public void setCardStateListener(final CardStateListener listener) {
        this.cardStateListener = listener;
    }

    /**
     * Guards the index-based methods (renameCard, buildCardAction, isCardRunning), which otherwise
     * throw on an out-of-range position.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < this.cards.size();
    }

    public ScenarioBrief getBriefById(final String id) {
        return this.briefById.get(id);
    }

    public String getSearchText() {
        return this.searchText;
    }

    public void setRefreshListener(MineRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Inner class that works directly on the outer model's lists and maps; it has no state of its
     * own.
     */
    public class CardManager {
        /**
         * Rebuilds briefs in the current card order; a content card whose id is missing from
         * briefById adds a null entry.
         */
        public void rebuildCards() {
            MineViewModel.this.briefs.clear();
            IterableX.forEachNullable(MineViewModel.this.cards, c -> this.addCardBrief(c));
        }

        /**
         * Briefs of type -1 or 4 are dropped.
         */
        public final void setBriefsAndFilter(final List<ScenarioBrief> validBriefs) {
            MineViewModel.this.briefs.clear();
            MineViewModel.this.briefs.addAll(validBriefs);
            IterableX.removeIf(MineViewModel.this.briefs, b -> b.getType() == -1 || b.getType() == 4);
        }

        /**
         * Only card types other than the four listed map back to a brief.
         */
        private void addCardBrief(final MineUICard card) {
            CardType cardType = card.getMineCardType();
            // 占位、分隔和提示卡片没有对应的brief
            if (cardType != CardType.DUMMY
                && cardType != CardType.DIVIDER
                && cardType != CardType.RECOMMEND_SCENE_TIPS
                && cardType != CardType.SCENE_DATA_SYNC_TIPS) {
                MineViewModel.this.briefs.add(MineViewModel.this.briefById.get(card.getMineCardId()));
            }
        }

        private void putBrief(final ScenarioBrief brief) {
            MineViewModel.this.briefById.put(brief.getScenarioCardId(), brief);
        }

        /**
         * The index is filled from the full input before setBriefsAndFilter drops types -1 and 4,
         * so those briefs stay findable by id. It saves filteredBriefs, not the list just applied.
         */
        public final void rebuildFromBriefs(final List<ScenarioBrief> briefs) {
            MineViewModel.this.briefById.clear();
            IterableX.forEachNullable(briefs, i -> this.putBrief(i));
            this.setBriefsAndFilter(briefs);
            buildCardList();
            MineDataHelper.saveBriefs(MineViewModel.this.filteredBriefs);
        }

        /**
         * Layout: a dummy header, then manual and mixed cards, then a divider and auto cards if
         * any, then a divider and mock-click cards if any. Example: two manual, no auto and one
         * mock-click give [dummy, m1, m2, divider, mc1]. Cards of other types are dropped.
         */
        public final void buildCardList() {
            MineViewModel.this.cards.clear();
            MineViewModel.this.cards.addAll(CardUiUtil.batchConvert2UICard(MineViewModel.this.briefs));
            // 如果cards为空，不显示任何分类
            if (CollectionUtils.isEmpty((Collection<?>) MineViewModel.this.cards)) {
                // An empty list returns without the dummy header, so cards stays empty.
                return;
            }
            // 将cards根据类型分成三类
            List<MineUICard> manualCards = new ArrayList<>();
            List<MineUICard> autoCards = new ArrayList<>();
            List<MineUICard> mockclickCards = new ArrayList<>();
            // 根据cardType将场景分类存放
            for (MineUICard card : MineViewModel.this.cards) {
                if (card.getMineCardType() == CardType.MANUAL
                    || card.getMineCardType() == CardType.MIXED) {
                    manualCards.add(card);
                } else if (card.getMineCardType() == CardType.AUTO) {
                    autoCards.add(card);
                } else if (card.getMineCardType() == CardType.MOCK_CLICK) {
                    mockclickCards.add(card);
                } else {
                    FindBugs.nop();
                }
            }

            // 构建
            MineViewModel.this.cards.clear();
            MineViewModel.this.cards.add(MineUICard.builder()
                .mineCardId("dummy")
                .mineCardType(CardType.DUMMY)
                .build());

            MineViewModel.this.cards.addAll(manualCards);
            if (CollectionUtils.isNotEmpty(autoCards)) {
                MineViewModel.this.cards.add(MineUICard.builder()
                    .mineCardId("divider")
                    .mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext().getString(R.string.hiscenario_only_automatic_execution)).build());
                MineViewModel.this.cards.addAll(autoCards);
            }
            if (CollectionUtils.isNotEmpty(mockclickCards)) {
                // Both dividers share the id "divider"; only their titles differ.
                MineViewModel.this.cards.add(MineUICard.builder()
                    .mineCardId("divider")
                    .mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext().getString(R.string.hiscenario_mockclick_scenarios)).build());
                MineViewModel.this.cards.addAll(mockclickCards);
            }
        }

        /**
         * Only hand toggles record a click event, with the scene info filled in just for
         * template-based cards. The brief must be indexed under the card id, or setting its status
         * throws after the card has already changed.
         */
        public final void applyToggle(final MineUICard card, final IMineCard.Toggle toggle) {
            String scene = SettingChecker.isFromTemplate(card.getSetting()) ? AnalyticsReporter.getSceneInfo() : "";
            switch (toggle) {
                case TOGGLE_ON_BY_HAND:
                    recordCardEvent(MineViewModel.this, "click_open_execute_scenario",scene,"succ", "",card.getMineCardId());
                    break;
                case TOGGLE_OFF_BY_HAND:
                    recordCardEvent(MineViewModel.this, "click_close_execute_scenario",scene,"succ", "",card.getMineCardId());
                    break;
                default:
                    break;
            }

            card.setMineCardToggle(toggle);
            ScenarioBrief brief = MineViewModel.this.briefById.get(card.getMineCardId());
            // The stored status is read back from the card after it is set, so brief, storage and
            // repository all match the card.
            boolean status = card.getMineCardToggle().isOn();
            brief.setStatus(status);
            MineDataHelper.updateBrief(brief);
            MVVMCardRepository.updateScenarioEnabled(brief.getScenarioCardId(), status);
            MineViewModel.this.notifyScenarioShowChange();
        }

        public final boolean toggleCard(int position) {
            final MineUICard toggleCard = MineViewModel.this.cards.get(position);
            IMineCard.Toggle nowStatus = toggleCard.getMineCardToggle();
            // Always flips to a hand toggle, so every toggle from this path is reported to
            // analytics.
            IMineCard.Toggle later = nowStatus.isOn() ? IMineCard.Toggle.TOGGLE_OFF_BY_HAND
                    : IMineCard.Toggle.TOGGLE_ON_BY_HAND;
            this.applyToggle(toggleCard, later);
            Context context = AppContext.getContext();
            int toggleTips = toggleCard.getMineCardToggle().isOn()
                    ? R.string.hiscenario_auto_execution_start
                    : R.string.hiscenario_auto_execution_close;
            toggleCard.setDynamicText(context.getString(toggleTips));
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // looper thread; the tip text clears after 5000 ms.
            new Handler().postDelayed(() -> toggleCard.setDynamicText(""), 5000);
            return toggleCard.getMineCardToggle().isOn();
        }

        /**
         * Stopping is reported as INITIAL, not STOPPING.
         */
        public final void setRunningState(final String cardId, final boolean running) {
            CardUiUtil.updateExecuteStatus(cardId,
                    running ? ExecuteStatus.RUNNING : ExecuteStatus.INITIAL,
                    MineViewModel.this.cards);
        }

        /**
         * Uses the plain on/off values, which applyToggle does not report as clicks.
         */
        public final void applyToggleFlag(final MineUICard card, final boolean on) {
            this.applyToggle(card,
                    on ? IMineCard.Toggle.TOGGLE_ON : IMineCard.Toggle.TOGGLE_OFF);
        }
    }
}
