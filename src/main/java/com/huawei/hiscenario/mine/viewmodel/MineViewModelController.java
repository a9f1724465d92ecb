/*
 * Holds the scenario list's filter state (control mode, room, category) and turns a
 * MineViewModel's scenario briefs into the card list its screen shows. Briefs flow from the
 * model's full list through search or getFilteringBriefs into a BatchUpdateSuccess posted to the
 * model. batchUpdateCards then rebuilds the id-to-brief map, the display briefs and the UI cards.
 * Under the "default" order the cards are regrouped into a dummy, then manual and mixed cards,
 * then an auto section and a mock-click section, each behind a divider. Add, delete, rename and
 * toggle edit the model's lists in place and then push the change through MVVMCardRepository.
 */
package com.huawei.hiscenario.mine.viewmodel;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.utils.GifDownLoader;
import com.huawei.hiscenario.mine.viewmodel.action.BatchUpdateSuccess;
import com.huawei.hiscenario.mine.viewmodel.action.EmptyListAction;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.IMineCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ControlModeLabel;
import com.huawei.hiscenario.service.bean.scene.RoomLabel;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MineViewModelController {

    /**
     * Control-mode filter applied when AI host mode is off; null or type 0 means no label
     * filtering.
     */
    protected FilterItem mCurrentControlMode;

    /**
     * Rebuilt by refreshControlModeList; the entry whose label value is 0 also becomes
     * mCurrentControlMode.
     */
    protected List<FilterItem> mControlModeList = new ArrayList<>();

    /**
     * Room filter used in AI host mode; resetSceneDataList sets it to null, and then only
     * show-flag filtering applies.
     */
    protected FilterItem mCurrentRoom;

    protected List<FilterItem> mRoomList = new ArrayList<>();

    protected FilterItem mCurrentCategory;

    /**
     * initPopData fills this with an "all" item without a valueId and items with valueIds "2" and
     * "3", matching the cases in getFilteringBriefs.
     */
    protected List<FilterItem> mCategoryList = new ArrayList<>();

    /**
     * Buckets filled by initCards and read by the add*Cards methods, so initCards must run before
     * any of them.
     */
    List<MineUICard> manualCards;
    List<MineUICard> autoCards;
    List<MineUICard> mockCards;

    /**
     * Appends a divider carrying the auto-section title, then the auto cards; when the bucket has
     * no cards, no divider is added either.
     */
    public void addAutoCards(MineViewModel model) {
        if (CollectionUtils.isNotEmpty(autoCards)) {
            model.getCards().add(MineUICard.builder().mineCardId("divider")
                    .mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext()
                            .getString(R.string.hiscenario_executed_when_auto_or_clicked_va))
                    .build());
            model.getCards().addAll(autoCards);
        }
    }

    /**
     * Returns early so an empty list does not gain a lone dummy card. initCards must read the
     * current cards before clear wipes them; the rebuilt order is dummy, manual, auto section,
     * mock section.
     */
    public void addDecor(MineViewModel model) {
        if (CollectionUtils.isEmpty(model.getCards())) {
            return;
        }
        initCards(model);
        model.getCards().clear();
        addDummy(model);
        addManualCards(model);
        addAutoCards(model);
        addMockCards(model);
    }

    /**
     * The dummy always sits at index 0 of a decorated list, which is why getBeginOfSection returns
     * 1 for MANUAL.
     */
    public void addDummy(MineViewModel model) {
        model.getCards()
                .add(MineUICard.builder().mineCardId("dummy").mineCardType(CardType.DUMMY).build());
    }

    /**
     * Adds without an emptiness check, so it requires initCards to have set manualCards first.
     */
    public void addManualCards(MineViewModel model) {
        model.getCards().addAll(manualCards);
    }

    public void addMockCards(MineViewModel model) {
        if (CollectionUtils.isNotEmpty(mockCards)) {
            model.getCards().add(MineUICard.builder().mineCardId("divider")
                    .mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext()
                            .getString(R.string.hiscenario_mockclick_scenarios_va))
                    .build());
            model.getCards().addAll(mockCards);
        }
    }

    /**
     * Rejects a brief whose card id is already mapped, then adds it to the lists, rebuilds the id
     * map from the display briefs, refreshes the UI cards and pushes the full order to the server.
     */
    public void addOneCard(ScenarioBrief brief, MineViewModel model) {
        if (model.getIdToBriefMap().containsKey(brief.getScenarioCardId())) {
            FastLogger.error("CANNOT add SAME brief multiple times.");
            return;
        }
        // Equal sizes mean no brief is filtered out, so the new brief is appended to all three
        // lists. Example: 6 in all but 5 displayed (one has show flag "1"): the new brief becomes
        // the 7th in all, and display is rebuilt from all minus flag "1", giving 6.
        if (model.getDisplayBriefs().size() == model.getAllBriefs().size()) {
            model.getDisplayBriefs().add(brief);
            model.getAllBriefs().add(brief);
            model.getPreDisplayBriefs().add(brief);
        } else {
            model.getAllBriefs().add(brief);
            model.getDisplayBriefs().clear();
            model.getDisplayBriefs().addAll(model.getAllBriefs());
            IterableX.removeIf(model.getDisplayBriefs(),
                    i -> Objects.equals(i.getShowFlag(), "1"));
            model.getPreDisplayBriefs().clear();
            model.getPreDisplayBriefs().addAll(model.getDisplayBriefs());
        }
        model.allHouseAction();
        // After this rebuild only displayed briefs can be found by id, through convertToRawBrief,
        // updateCardName or toggleSwitch.
        model.getIdToBriefMap().clear();
        IterableX.forEach(model.getDisplayBriefs(), item -> {
            model.getIdToBriefMap().put(item.getScenarioCardId(), item);
        });
        // Only the new brief's GIF icon is fetched; existing briefs are not downloaded again.
        GifDownLoader.getInstance().downloadGifIconAsync(Collections.singletonList(brief));
        AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
        AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber();
        // Cards are rebuilt before the tip is saved and the server order is updated; the order is
        // taken from the full brief list, not just the displayed one.
        prepareUICard(model);
        CardNewTipUtil.saveScenarioCardTips(brief.getScenarioCardId());
        MVVMCardRepository.notifyServerUpdateOrder(model.getAllBriefs(), model.getModelType());
    }

    /**
     * Replaces the whole card list, dropping dummy and divider cards, so prepareUICard has to
     * decorate it again afterwards.
     */
    public void batchConvertToUICard(MineViewModel model) {
        model.getCards().clear();
        model.getCards().addAll(CardUiUtil.batchConvert2UICard(model.getDisplayBriefs()));
    }

    /**
     * Reverses batchConvertToUICard: dummy, divider and sync-tip cards are skipped, and each
     * remaining card is mapped back to its brief through the id map.
     */
    public void batchCovertToRawBrief(MineViewModel model) {
        model.getDisplayBriefs().clear();
        IterableX.forEach(model.getCards(), card -> {
            if (card.getMineCardType() != CardType.DUMMY && card.getMineCardType() != CardType.DIVIDER
                    && card.getMineCardType() != CardType.SCENE_DATA_SYNC_TIPS) {
                model.getDisplayBriefs().add(convertToRawBrief(card, model));
            }
        });
    }

    /**
     * Builds the id map from the full incoming list before filtering, unlike addOneCard, so briefs
     * hidden from display can still be found by id. It then filters the display briefs and
     * rebuilds the cards.
     */
    public void batchUpdateCards(List<ScenarioBrief> list, MineViewModel model) {
        model.getIdToBriefMap().clear();
        IterableX.forEach(list, i -> {
            model.getIdToBriefMap().put(i.getScenarioCardId(), i);
        });
        prepareDisplayCard(list, model);
        prepareUICard(model);
    }

    /**
     * Reports a click event on the "page_mine_scenario" page, passing an empty string for the
     * third argument.
     */
    public void biOperLogClick(String action, String value, String result, String reason, String scenarioCode) {
        BiUtils.getHiScenarioClick(action, "page_mine_scenario", "", value, result, reason, scenarioCode);
    }

    /**
     * In search mode every brief whose title matches the search key is kept, and the room,
     * category, control-mode and order rules are bypassed. Otherwise getFilteringBriefs decides.
     * The result reaches the model only through the posted BatchUpdateSuccess.
     */
    public void changeDataCardFinallyArray(boolean isHouseHold, MineViewModel model) {
        List<ScenarioBrief> briefs;
        FastLogger.info("changeDataCardFinallyArray allBriefs.size={}", model.getAllBriefs().size());
        if (model.isInSearch()) {
            briefs = StreamX.stream(model.getAllBriefs())
                    .filter(brief -> Search.Condition.TITLE_MATCH.match(brief, model.getSearchKey()))
                    .collect(Collectors.toList());
        } else {
            briefs = getFilteringBriefs(model);
        }
        FastLogger.info("mineCardOrder orderBriefs.size:{}, briefs.size:{}", model.getOrderBriefs().size(), briefs.size());
        model.postBatchUpdate(new BatchUpdateSuccess(isHouseHold, briefs));
    }

    /**
     * Returns null when the card id has no mapped brief.
     */
    public ScenarioBrief convertToRawBrief(MineUICard card, MineViewModel model) {
        return model.getIdToBriefMap().get(card.getMineCardId());
    }

    /**
     * The UI card map entry is removed even when no brief exists. In that case nothing else
     * changes and the server is not told. Otherwise the brief leaves all three lists, the delete
     * goes to the server, and notifyEmpty may show the empty state.
     */
    public void deleteOneCardFinally(String cardId, MineViewModel model) {
        model.getIdToUiCardMap().remove(cardId);
        ScenarioBrief brief = model.getIdToBriefMap().remove(cardId);
        if (brief == null) {
            FastLogger.error("remove card FAILED due to in-existence.");
            return;
        }
        model.getDisplayBriefs().remove(brief);
        model.getPreDisplayBriefs().remove(brief);
        model.getAllBriefs().remove(brief);

        // Event 1003 is published before the model and server are updated.
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1003);
        model.allHouseAction();
        MVVMCardRepository.deleteScenario(cardId);
        AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
        AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber();
        notifyEmpty(model);
    }

    /**
     * For non-manual types, example cards [dummy, m1, m2, divider, a1, divider, k1] give 4: the
     * index after the first divider. With no auto cards, the mock divider comes first instead.
     */
    public int getBeginOfSection(CardType type, MineViewModel model) {
        if (type == CardType.MANUAL) {
            return 1;
        }

        // Index right after the first divider, or 0 when there is none
        List<MineUICard> cards = model.getCards();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getMineCardType() == CardType.DIVIDER) {
                return i + 1;
            }
        }
        return 0;
    }

    public List<FilterItem> getCategoryList() {
        return mCategoryList;
    }

    public List<FilterItem> getControlModeList() {
        return mControlModeList;
    }

    public FilterItem getCurrentCategory() {
        return mCurrentCategory;
    }

    public FilterItem getCurrentControlMode() {
        return mCurrentControlMode;
    }

    public FilterItem getCurrentRoom() {
        return mCurrentRoom;
    }

    /**
     * Builds a new list and never reorders the model's own lists; the only write to them is the
     * position stamping in AI host mode.
     */
    public List<ScenarioBrief> getFilteringBriefs(MineViewModel model) {
        List<ScenarioBrief> briefs = new ArrayList<>();
        if (AbTestConfig.aiHostEnabled) {
            String aihostFilter;
            // An empty category id, as on the "all" item from initPopData or resetSceneDataList,
            // is treated as "0", meaning every brief.
            if (TextUtils.isEmpty(model.getCurrentCategory().getValueId())) {
                aihostFilter = "0";
            } else {
                aihostFilter = model.getCurrentCategory().getValueId();
            }
            // Each brief's position is set to its index in the full list before filtering, so a
            // filtered brief keeps its place in the complete order.
            for (int i = 0; i < model.getAllBriefs().size(); i++) {
                model.getAllBriefs().get(i).setPosition(i);
            }
            switch (aihostFilter) {
                case "0":
                    FastLogger.info("getFilteringBriefs all scenario.");
                    briefs.addAll(model.getAllBriefs());
                    break;
                case "2":
                    FastLogger.info("getFilteringBriefs ai host scene.");
                    for (int i = 0; i < model.getAllBriefs().size(); i++) {
                        if (AiHomeSceneChecker.isAiHomeScene(model.getAllBriefs().get(i).getSettings())) {
                            briefs.add(model.getAllBriefs().get(i));
                        }
                    }
                    break;
                case "3":
                    FastLogger.info("getFilteringBriefs normal scenario.");
                    for (int i = 0; i < model.getAllBriefs().size(); i++) {
                        if (!AiHomeSceneChecker.isAiHomeScene(model.getAllBriefs().get(i).getSettings())) {
                            briefs.add(model.getAllBriefs().get(i));
                        }
                    }
                    break;
                // Any other category id leaves the list empty, so nothing is shown.
                default:
                    FastLogger.warn("no data card type matched!");
                    break;
            }
            // Every room branch below also drops briefs whose show flag is "1".
            if (model.getCurrentRoom() == null) {
                IterableX.removeIf(briefs,
                        i -> Objects.equals(i.getShowFlag(), "1"));
            } else if (Objects.equals(model.getCurrentRoom().getValueId(), "-999999")) {
                IterableX.removeIf(briefs, i -> (
                        !TextUtils.isEmpty(i.getHomeId()) && !Objects.equals(i.getHomeId(), AbTestConfig.currentHomeId)) || Objects.equals(i.getShowFlag(), "1"));
            } else if (Objects.equals(model.getCurrentRoom().getValueId(), "-2")) {
                IterableX.removeIf(briefs,
                        i -> (!TextUtils.isEmpty(i.getHomeId()) && (!TextUtils.isEmpty(i.getRoomId()) || !Objects.equals(i.getHomeId(), AbTestConfig.currentHomeId)) || Objects.equals(i.getShowFlag(), "1")));
            } else if (Objects.equals(model.getCurrentRoom().getValueId(), "-1")) {
                IterableX.removeIf(briefs, i -> {
                    return !Objects.equals(i.getHomeId(), AbTestConfig.currentHomeId) || !Objects.equals(i.getRoomId(),
                            "-1") || Objects.equals(i.getShowFlag(), "1");
                });
            } else {
                IterableX.removeIf(briefs,
                        i -> i.getRoomId() == null || i.getHomeId() == null || (
                                !i.getHomeId().equals(AbTestConfig.currentHomeId) || !i.getRoomId().equals(
                                        model.getCurrentRoom().getValueId()) || Objects.equals(i.getShowFlag(),
                                        "1")));
            }
        } else if (model.getCurrentControlMode() == null || model.getCurrentControlMode()
                .getType() == 0) {
            briefs.addAll(model.getAllBriefs());
            IterableX.removeIf(briefs,
                    scenarioBrief -> {
                        return Objects.equals(scenarioBrief.getShowFlag(),
                                "1");
                    });
        } else {
            for (ScenarioBrief brief : model.getAllBriefs()) {
                // The brief label and the mode id are parsed as integers and ANDed as bit masks.
                // Example: label "5" with mode "4" gives 4, so the brief is kept; with mode "2" it
                // gives 0 and is dropped. An empty label is always dropped.
                if (!TextUtils.isEmpty(brief.getLabel()) && (
                        Integer.parseInt(brief.getLabel()) & Integer.parseInt(
                                model.getCurrentControlMode().getValueId())) > 0 && !Objects.equals(
                        brief.getShowFlag(), "1")) {
                    briefs.add(brief);
                }
            }
        }
        // A custom order applies only outside AI host mode. The result is rebuilt in orderBriefs
        // sequence, keeping entries whose card id survived filtering and skipping repeats.
        // Example: order [C, A, B] with filtered [A, C] gives [C, A].
        if (!model.getLastOrder().equals("default")
                && !model.getOrderBriefs().isEmpty() && !AbTestConfig.aiHostEnabled) {
            List<ScenarioBrief> orderBriefs = new ArrayList<>();
            for (ScenarioBrief brief : model.getOrderBriefs()) {
                if (orderBriefs.contains(brief)) {
                    continue;
                }
                for (ScenarioBrief item : briefs) {
                    if (Objects.equals(brief.getScenarioCardId(), item.getScenarioCardId())) {
                        orderBriefs.add(brief);
                    }
                }
            }
            briefs.clear();
            briefs.addAll(orderBriefs);
        }
        return briefs;
    }

    public List<FilterItem> getRoomList() {
        return mRoomList;
    }

    /**
     * Manual and mixed cards share one bucket. Dummy, divider and other types are dropped here, so
     * decorating an already decorated list does not duplicate the dividers.
     */
    public void initCards(MineViewModel model) {
        manualCards = new ArrayList<>();
        autoCards = new ArrayList<>();
        mockCards = new ArrayList<>();

        for (MineUICard card : model.getCards()) {
            if (card.getMineCardType() == CardType.MANUAL || card.getMineCardType() == CardType.MIXED) {
                manualCards.add(card);
            } else if (card.getMineCardType() == CardType.AUTO) {
                autoCards.add(card);
            } else if (card.getMineCardType() == CardType.MOCK_CLICK) {
                mockCards.add(card);
            } else {
                FindBugs.nop();
            }
        }
    }

    /**
     * The first item is the default current category; its missing valueId makes getFilteringBriefs
     * fall into the "0" case.
     */
    public void initPopData() {
        mCurrentCategory = FilterItem.builder()
                .value(AppContext.getContext().getString(R.string.hiscenario_all_scene))
                .type(0)
                .build();
        mCategoryList.clear();
        mCategoryList.add(mCurrentCategory);
        mCategoryList.add(FilterItem.builder()
                .value(AppContext.getContext().getString(R.string.hiscenario_aihost_title))
                .type(1)
                .valueId("2")
                .build());
        mCategoryList.add(FilterItem.builder().value(
                        AppContext.getContext().getString(R.string.hiscenario_not_ai_allhouse_scene))
                .type(1)
                .valueId("3")
                .build());
    }

    /**
     * Works on a copy, so the model's list is not changed. Briefs with show flag "1" are not
     * counted; the filter is shown only when at least 7 remain.
     */
    public boolean isScenariosEnoughForShowFilter(MineViewModel model) {
        List<ScenarioBrief> briefs = new ArrayList<>(model.getAllBriefs());
        IterableX.removeIf(briefs,
                scenarioBrief -> {
                    return Objects.equals(scenarioBrief.getShowFlag(),
                            "1");
                });
        FastLogger.info("isScenarioCountEnough briefs.size:{}", briefs.size());
        return briefs.size() >= 7;
    }

    public void notifyControlModeLabel(MineViewModel model) {
        MVVMCardRepository.notifyControlModeLabel(model);
    }

    /**
     * Only the full brief list counts; an empty filtered or search view does not trigger the
     * empty-list action.
     */
    public void notifyEmpty(MineViewModel model) {
        if (model.isInSearch()) {
            return;
        }

        if (model.getAllBriefs().isEmpty()) {
            model.getCommand().setValue(new EmptyListAction());
        }
    }

    public void notifyRoomFilterData(MineViewModel model) {
        MVVMCardRepository.notifyRoomFilterData(model);
    }

    public void notifyServerQueryCards(MineViewModel model, boolean isHouseHold) {
        MVVMCardRepository.notifyServerBatchQueryCards(model, isHouseHold);
    }

    public void notifyServerQuerySingleDeviceCards(MineViewModel model, boolean isHouseHold, String deviceId) {
        MVVMCardRepository.notifyServerQuerySingleDeviceCards(model, isHouseHold, deviceId);
    }

    /**
     * Persists the current allBriefs order to the server and to the brief cache; the caller must
     * already have reordered allBriefs.
     */
    public void onItemDragEnd(MineViewModel model) {
        MVVMCardRepository.notifyServerUpdateOrder(model.getAllBriefs(), model.getModelType());
        MVVMCardRepository.updateBrfCache(model.getAllBriefs());
        AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
    }

    public void prepareDisplayCard(List<ScenarioBrief> list, MineViewModel model) {
        model.getDisplayBriefs().clear();
        model.getDisplayBriefs().addAll(list);
        // Briefs of type -1 or 4 and hidden briefs are not displayed.
        IterableX.removeIf(model.getDisplayBriefs(), i -> {
            return i.getType() == -1 || i.getType() == 4 || Objects.equals(
                    i.getShowFlag(), "1");
        });
        // Event 1009 is published after the display list is rebuilt but before prepareUICard runs
        // in batchUpdateCards.
        LifeCycleBus.getInstance()
                .publish("MINE_OPERATE_SCENE", 1009);
    }

    /**
     * The "default" order gets full regrouping with dividers. Any other order keeps the flat order
     * and only prepends a dummy, so getBeginOfSection returns 0 for non-manual types in that
     * layout. An empty list stays empty.
     */
    public void prepareUICard(MineViewModel model) {
        batchConvertToUICard(model);
        if (model.getLastOrder().equals("default")) {
            addDecor(model);
        } else {
            if (CollectionUtils.isEmpty(model.getCards())) {
                return;
            }
            model.getCards().add(0,
                    MineUICard.builder().mineCardId("dummy").mineCardType(CardType.DUMMY).build());
        }
    }

    /**
     * Synchronized with refreshRoomList on this controller. Duplicate labels are removed through
     * equals before building items. The current mode is replaced only when a label with value 0 is
     * present, and that item's type 0 makes the filter pass every brief.
     */
    public synchronized void refreshControlModeList(List<ControlModeLabel> controlModeLabelList) {
        mControlModeList.clear();
        IterableX.forEach(StreamX.streamNullable(controlModeLabelList).distinct().collect(Collectors.toList()),
                i -> {
                    if (Integer.valueOf(i.getValue()).equals(0)) {
                        mCurrentControlMode = FilterItem.builder()
                                .value(i.getTitle())
                                .valueId(String.valueOf(i.getValue()))
                                .type(0)
                                .build();
                        mControlModeList.add(mCurrentControlMode);
                    } else {
                        mControlModeList.add(FilterItem.builder()
                                .value(i.getTitle())
                                .valueId(String.valueOf(i.getValue()))
                                .build());
                    }
                });
    }

    /**
     * Labels with an empty room id are skipped. The first room becomes current only when none is
     * selected, so an existing selection survives a refresh even if that room is no longer listed.
     */
    public synchronized void refreshRoomList(List<RoomLabel> roomLabels) {
        mRoomList.clear();
        IterableX.forEach(StreamX.streamNullable(roomLabels).distinct().collect(Collectors.toList()),
                label -> {
                    if (!TextUtils.isEmpty(label.getRoomId())) {
                        mRoomList.add(FilterItem.builder().value(label.getRoomName()).valueId(label.getRoomId()).build());
                    }
                });
        if (mCurrentRoom == null && !mRoomList.isEmpty()) {
            mCurrentRoom = mRoomList.get(0);
        }
    }

    /**
     * Resets control mode and category to type-0 "all" items and clears the room. Only the
     * household view reloads its cached briefs from the repository and filters them again; other
     * views keep their data until the next update.
     */
    public void resetSceneDataList(boolean isHouseHold, MineViewModel model) {
        mCurrentControlMode = FilterItem.builder()
                .value(AppContext.getContext().getString(R.string.hiscenario_device_select_event_all))
                .type(0)
                .build();
        mCurrentCategory = FilterItem.builder()
                .value(AppContext.getContext().getString(R.string.hiscenario_all_scene))
                .type(0)
                .build();
        mCurrentRoom = null;
        if (isHouseHold) {
            model.setCacheData(ScenarioRepository.INSTANCE.getBriefs());
            changeDataCardFinallyArray(isHouseHold, model);
        }
    }

    /**
     * The setters replace the list references, so the refresh methods later clear and fill
     * whatever list was passed in here.
     */
    public void setCategoryList(List<FilterItem> categoryList) {
        mCategoryList = categoryList;
    }

    public void setControlModeList(List<FilterItem> controlModeList) {
        mControlModeList = controlModeList;
    }

    public void setCurrentCategory(FilterItem value) {
        mCurrentCategory = value;
    }

    public void setCurrentControlMode(FilterItem value) {
        mCurrentControlMode = value;
    }

    public void setCurrentRoom(FilterItem filterValue) {
        mCurrentRoom = filterValue;
    }

    public void setRoomList(List<FilterItem> list) {
        mRoomList = list;
    }

    /**
     * Flips the current toggle state by hand, then shows a start or close text for the new state
     * and clears it 5000 ms later. new Handler() binds to the calling thread's Looper, so this
     * must run on a Looper thread. Returns the new on state.
     */
    public boolean toggleSwitch(MineUICard card, MineViewModel model) {
        toggleSwitch(card, card.getMineCardToggle().isOn() ? IMineCard.Toggle.TOGGLE_OFF_BY_HAND
                : IMineCard.Toggle.TOGGLE_ON_BY_HAND, model);
        card.setDynamicText(card.getMineCardToggle().isOn()
                ? AppContext.getContext().getString(R.string.hiscenario_auto_execution_start)
                : AppContext.getContext().getString(R.string.hiscenario_auto_execution_close));
        new Handler().postDelayed(() -> card.setDynamicText(""), 5000);
        return card.getMineCardToggle().isOn();
    }

    /**
     * The position indexes the decorated card list, dummy and dividers included. The card title
     * changes even when no brief is found. The server update is skipped for item type 7, but the
     * local title update always runs when a brief exists.
     */
    public void updateCardName(int position, String title, MineViewModel model) {
        MineUICard uiCard = model.getCards().get(position);
        uiCard.setMineCardTitle(title);
        ScenarioBrief scenarioBrief = model.getIdToBriefMap().get(uiCard.getMineCardId());
        if (scenarioBrief == null) {
            FastLogger.error("scenarioBrief is null,updateName failed");
            return;
        }
        scenarioBrief.setTitle(title);
        if (scenarioBrief.getItemType() != 7) {
            MVVMCardRepository.notifyServerUpdateScenario(scenarioBrief, true);
        }
        MVVMCardRepository.updateScenarioTitle(scenarioBrief.getScenarioCardId(), title);
    }

    /**
     * Active maps to RUNNING and inactive to INITIAL on the matching card in the current card
     * list.
     */
    public void updateExecuteStatus(String scenarioId, boolean activate, MineViewModel model) {
        CardUiUtil.updateExecuteStatus(scenarioId,
                activate ? ExecuteStatus.RUNNING : ExecuteStatus.INITIAL, model.getCards());
    }

    /**
     * Only hand toggles are reported as click events; other toggle values just set the state. The
     * card id is masked with fuzzyData before logging. The brief's status is copied from the
     * card's new toggle, so a brief must be mapped for the card id.
     */
    public void toggleSwitch(MineUICard card, IMineCard.Toggle toggle, MineViewModel model) {
        switch (toggle) {
            case TOGGLE_ON_BY_HAND:
                biOperLogClick("click_open_execute_scenario", "", "succ", "",
                        card.getMineCardId());
                break;
            case TOGGLE_OFF_BY_HAND:
                biOperLogClick("click_close_execute_scenario", "", "succ", "",
                        card.getMineCardId());
                break;
            default:
                break;
        }
        card.setMineCardToggle(toggle);
        FastLogger.info("MineUICard {} switch status update, switch status is {}",
                SecurityUtils.fuzzyData(card.getMineCardId()), toggle);
        ScenarioBrief scenarioBrief = model.getIdToBriefMap().get(card.getMineCardId());
        scenarioBrief.setStatus(card.getMineCardToggle().isOn());
        MVVMCardRepository.notifyServerUpdateScenario(scenarioBrief, false);
    }

}
