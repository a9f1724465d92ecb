/*
 * Drives the scenario card list: it clicks, toggles, drags, reorders, searches, renames and
 * deletes cards in a RecyclerView whose contents live in a fragment-scoped MineViewModel. User
 * input arrives through the MineCardProvider click and drag listeners; those wired by
 * setupRecyclerViewAdapter are live only after that call, and registerProgressUpdateEvent's
 * listener only after that call. The handlers either change the view model's brief and card lists
 * directly or hand work to CardOperUtil, network services or dialogs. Two maps are shared between
 * calls: a per-card timestamp that throttles switch toggles, and a per-card flow index used to
 * step AUTO scenarios started from the confirm dialog. A floating drag image is added to the
 * WindowManager at drag start and removed at drag end or in onDestroy.
 */
package com.huawei.hiscenario.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.BottomActionDialog;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.MoveSpaceCallback2;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.DragCallback;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.features.fullhouse.movespace.MoveSpaceListActivity;
import com.huawei.hiscenario.mine.adapter.MineCardProvider;
import com.huawei.hiscenario.ui.fragment.customization.Manufacturer;
import com.huawei.hiscenario.mine.customization.ManufacturerCustomization;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.CardOperUtil;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.mine.view.CardPopupWindow;
import com.huawei.hiscenario.mine.view.DragDrawable;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.mine.viewmodel.action.ExecuteStatusFromListenerAction;
import com.huawei.hiscenario.mine.viewmodel.action.StartDetailPageAction;
import com.huawei.hiscenario.mine.viewmodel.command.StartDetailPageCommand;
import com.huawei.hiscenario.service.bean.MoveSpaceReq;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ControlModeLabel;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.AnimationGallery;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.DataSyncJumpUtils;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleShadowPolicy;
import com.huawei.hiscenario.util.bubble.CalcBubblePosition;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Built once per hosting fragment; the constructor needs the fragment attached, because it calls
 * requireContext and creates a ViewModelProvider on it.
 */
public class MineCardLogic {
    /**
     * Debounce window in milliseconds for taps on a card's text area; a second tap within 500 ms
     * of the last accepted one is ignored.
     */
    private static final long TIME_INTERVAL = 500;

    /**
     * Time of the last accepted text-area tap. It is shared by all cards, so a fast tap on a
     * different card is also dropped.
     */
    private long mLastClickTime;
    private MineViewModel mViewModel;
    private MineCardProvider mCardProvider;
    private CardRecyclerView mCardRecyclerView;
    private BackgroundDisplayer mBgDisplay;
    Fragment mFragment;
    private CardPopupWindow mCardPopupWindow;
    private WindowManager mWindowManager;
    private ImageView mDragView;
    /**
     * Kept so that onDestroy can unregister the same listener instance from FGCDispatcher.
     */
    private IFGCDispatcher.OnManualState mOnManualStateListener;
    /**
     * True only when the model type passed to the constructor is "1"; the BI click logging methods
     * log nothing otherwise.
     */
    private boolean isFromMineFragment;
    /**
     * Adapter position where the current drag began, set in onItemDragStart. At -1 (no drag yet)
     * traverseIndex returns without reordering.
     */
    private int startIndex = -1;
    private DragCallback mDragCallback;
    private AutoScreenColumn mAutoScreenColumn;
    /**
     * Sentinel returned by the tip-lookup helpers when no SCENE_DATA_SYNC_TIPS card is in the
     * list.
     */
    private static final int NO_RECOMMEND_TIPS_INDEX = -1;

    /**
     * Maps an AUTO scenario card id to the index of the flow currently executing for it. The
     * auto-execute dialog sets the entry to 0, and the manual-state listener advances it one flow
     * at a time.
     */
    private Map<String, Integer> autoScenarioMap = new HashMap<>();
    /**
     * Maps a card id to the time (ms) its switch toggle was last accepted, used by
     * canHandleToggleSwitch for a five-second cooldown; clearSwitchStatus drops an entry early.
     */
    private Map<String, Long> switchStatusMap = new HashMap<>();

    /**
     * 构造函数
     *
     * @param fragment CoreFragment
     * @param cardRecyclerView CardRecyclerView
     * @param modelType 类型
     * @param bgDisplay 背景显示
     */
    public MineCardLogic(Fragment fragment, CardRecyclerView cardRecyclerView,
        String modelType, BackgroundDisplayer bgDisplay) {
        mFragment = fragment;
        // The view model is scoped to the fragment, so every MineCardLogic built for the same
        // fragment shares one MineViewModel and its card lists; the model type is set before the
        // grid and provider read from it.
        mViewModel = new ViewModelProvider(fragment).get(MineViewModel.class);
        mViewModel.setModelType(modelType);
        isFromMineFragment = Objects.equals(modelType, "1");
        mAutoScreenColumn = new AutoScreenColumn(mFragment.requireContext());
        mCardRecyclerView = cardRecyclerView;
        // The initial span count comes from AutoScreenColumn for this screen; updateSpanCount can
        // change it later.
        mCardRecyclerView.setupGridLayout(mAutoScreenColumn.getSpanCount4CardRecyclerView(), mViewModel);
        mCardProvider = new MineCardProvider(mViewModel, mFragment, mCardRecyclerView);
        mBgDisplay = bgDisplay;
        mDragView = new ImageView(mFragment.requireContext());
        // The window service is fetched here and again lazily at drag start if this field is null.
        mWindowManager = FindBugs
            .cast(fragment.requireContext().getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * 套用场景布局信息.
     */
    public void updateSpanCount(int spanCount) {
        // Only the two custom layout managers are updated; with any other layout manager the call
        // changes nothing.
        RecyclerView recyclerView = mCardRecyclerView;
        if (recyclerView.getLayoutManager() instanceof HideousStaggeredLayoutManger) {
            HideousStaggeredLayoutManger staggeredLayoutManger = (HideousStaggeredLayoutManger) recyclerView.getLayoutManager();
            staggeredLayoutManger.setSpanCount(spanCount);
        } else if (recyclerView.getLayoutManager() instanceof HideousGridLayoutManager) {
            HideousGridLayoutManager gridLayoutManager = (HideousGridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    /**
     * 清除switchStatusMap
     *
     * @param id 卡片ScenarioCardId
     */
    public void clearSwitchStatus(String id) {
        // Removing the entry lets the next toggle of this card through at once instead of waiting
        // out the five-second cooldown.
        switchStatusMap.remove(id);
    }

    /**
     * 查询卡片状态
     */
    public void queryStatus() {
        mViewModel.queryStatus();
    }

    /**
     * notifyDataSetChanged
     */
    public void notifyMineDataSetChange() {
        mCardProvider.notifyDataSetChanged();
    }

    public void batchUpdate() {
        // Redraws the list, then asks the view model for fresh execution states, switches the
        // background back to normal and saves the logo URL.
        mCardProvider.notifyDataSetChanged();
        queryStatus();
        mBgDisplay.displayNormal(true);
        mViewModel.saveLogoUrl();
    }

    /**
     * 设置mine页卡片排序所使用的缓存数据
     */
    public void updateCacheDataFromRepo() {
        List<ScenarioBrief> cachedData = ScenarioRepository.INSTANCE.getBriefs();
        // The repository cache is copied into the view model only when it holds exactly as many
        // briefs as the view model, e.g. 12 and 12; with 12 against 11 the old cache data is kept.
        if (cachedData.size() == mViewModel.getAllBriefs().size()) {
            mViewModel.setCacheData(cachedData);
        }
    }

    /**
     * 加单条数据重绘
     *
     * @param briefs ScenarioBrief
     */
    public void addOneBrief(ScenarioBrief briefs) {
        mViewModel.addOneCard(briefs);
        mBgDisplay.displayNormal(true);
        mCardProvider.notifyDataSetChanged();
        // The MINE_OPERATE_SCENE event, with code 1001, is published only for model type "1".
        if (Objects.equals(mViewModel.getModelType(), "1")) {
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1001);
        }
    }

    /**
     * 依据场景进行排序请求
     *
     * @param rule 排序规则
     */
    public void orderMineCards(String rule) {
        // Order briefs are cleared up front; getLocalCardData refills them from all briefs before
        // the cloud order is applied.
        mViewModel.getOrderBriefs().clear();
        // With no local briefs, the full list is first fetched from the cloud; otherwise the order
        // is applied straight to local data.
        boolean hasLocalData = mViewModel.getAllBriefs().size() != 0;
        if (!hasLocalData) {
            FastLogger.info("mineCardOrder local cache is null,need query from cloud.");
            FgcModel.instance().inquiry().enqueue(new NetResultCallback<List<ScenarioBrief>>() {
                @Override
                public void onNetResponse(Response<List<ScenarioBrief>> response) {
                    if (response.isOK()) {
                        // A successful response with no body is treated as an empty list, so only
                        // the mock briefs remain.
                        List<ScenarioBrief> cloudCard =
                            response.getBody() == null ? new ArrayList<>() : response.getBody();
                        // Mock briefs from CardUiUtil are appended after the cloud briefs, then
                        // the result replaces the view model's full brief list before ordering.
                        cloudCard.addAll(CardUiUtil.refreshMockBriefs());
                        mViewModel.getAllBriefs().clear();
                        mViewModel.getAllBriefs().addAll(cloudCard);
                        execCardsOrder(rule);
                    } else {
                        // On a failed fetch or a network failure only a log is written; no order
                        // is applied and no failure event is published on this path.
                        FastLogger.error("mineCardOrder Inquiry scenarioBrf failed, code = {}, message={}", response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    FastLogger.error("mineCardOrder Inquiry scenarioBrf failed.");
                }
            });
        } else {
            execCardsOrder(rule);
        }
    }

    /**
     * Applies an order rule to the view model's briefs. "default" is handled locally; any other
     * rule asks the server for an ordered id list. Each server failure path (bad status,
     * unparsable body, missing or empty "scenarioIds") shows the same toast and publishes
     * EXEC_CARDS_ORDER_FAILED.
     */
    private void execCardsOrder(String rule) {
        // Refreshes the cache data first, so both branches order against the latest repository
        // snapshot when its size matches.
        updateCacheDataFromRepo();
        if ("default".equals(rule)) {
            mViewModel.setLastOrder("default");
            mViewModel.changeCardFinallyArray(true);
        } else {
            NetworkService.proxy().getScenariosCardsOrderList(rule)
                .enqueue(new NetResultCallback<String>() {
                    @Override
                    public void onNetResponse(Response<String> response) {
                        if (response.isOK()) {
                            String orderList = response.getBody();
                            JsonArray cardOrderJson;
                            try {
                                JsonObject orderObj = GsonUtils.fromJson(orderList, JsonObject.class);
                                // The body must be a JSON object holding a "scenarioIds" array of
                                // card ids; anything else is reported as a failure.
                                if (!orderObj.has("scenarioIds")) {
                                    FastLogger.error("mineCardOrder response body format is error.");
                                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                                    LifeCycleBus.getInstance().publish("EXEC_CARDS_ORDER_FAILED", null);
                                    return;
                                }
                                cardOrderJson = orderObj.getAsJsonArray("scenarioIds");
                            } catch (GsonUtilException e) {
                                FastLogger.error("mineCardOrder response format failed.");
                                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                                LifeCycleBus.getInstance().publish("EXEC_CARDS_ORDER_FAILED", null);
                                return;
                            }

                            if (cardOrderJson == null || cardOrderJson.size() == 0) {
                                FastLogger.warn("mineCardOrder {} order list size from cloud is 0", rule);
                                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                                LifeCycleBus.getInstance().publish("EXEC_CARDS_ORDER_FAILED", null);
                                return;
                            }
                            FastLogger.info("mineCardOrder {} order list size:{}", rule, cardOrderJson.size());
                            // getLocalCardData also resets the view model's order briefs to a copy
                            // of all briefs, which the loop below trims.
                            List<ScenarioBrief> orderedList = new ArrayList<>();
                            Map<String, ScenarioBrief> localData = getLocalCardData();
                            // Cloud ids are walked in order; an id with no local brief is skipped,
                            // and each matched brief moves from the order briefs to orderedList.
                            // Example: local [A,B,C,D] with cloud ids [C,X,A] gives orderedList
                            // [C,A] and leftovers [B,D].
                            for (JsonElement o : cardOrderJson) {
                                ScenarioBrief sb = localData.get(o.getAsString());
                                if (sb == null) {
                                    continue;
                                }
                                orderedList.add(sb);
                                mViewModel.getOrderBriefs().remove(sb);
                            }
                            // Briefs the cloud list did not name keep their local order and go
                            // after the ordered ones, so [C,A] plus [B,D] becomes [C,A,B,D].
                            final List<ScenarioBrief> unOrderedList = mViewModel.getOrderBriefs();
                            if (!unOrderedList.isEmpty()) {
                                orderedList.addAll(unOrderedList);
                            }
                            // The final list and the rule are stored before
                            // changeCardFinallyArray(true) is called to rebuild the cards from
                            // them.
                            mViewModel.setOrderBriefs(orderedList);
                            mViewModel.setLastOrder(rule);
                            mViewModel.changeCardFinallyArray(true);
                        } else {
                            FastLogger.error("mineCardOrder getScenariosCardsOrderList response failed");
                            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                            LifeCycleBus.getInstance().publish("EXEC_CARDS_ORDER_FAILED", null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        FastLogger.error("mineCardOrder getScenariosCardsOrderList failed");
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                        LifeCycleBus.getInstance().publish("EXEC_CARDS_ORDER_FAILED", null);
                    }
                });
        }
    }

    /**
     * Returns a map from card id to brief over all local briefs and, as a side effect, sets the
     * view model's order briefs to a fresh copy of that list. If two briefs share an id, the later
     * one wins in the map.
     */
    private Map<String, ScenarioBrief> getLocalCardData() {
        Map<String, ScenarioBrief> localData = new HashMap<>();
        ArrayList<ScenarioBrief> cardData = new ArrayList<>(mViewModel.getAllBriefs());
        mViewModel.setOrderBriefs(cardData);
        for (ScenarioBrief item : cardData) {
            localData.put(item.getScenarioCardId(), item);
        }
        return localData;
    }

    /**
     * Whole-card taps. Placeholder rows (DUMMY, DIVIDER, data-sync tip) do nothing, a card already
     * RUNNING is not started again, manual-style cards run at once and all other types go through
     * the auto-execute checks.
     */
    private void setItemClickListener() {
        mCardProvider.setOnItemClickListener((adapter, view, position) -> {
            MineUICard mineUICard = mViewModel.getCards().get(position);
            if (mineUICard.getMineCardType() == CardType.DUMMY
                || mineUICard.getMineCardType() == CardType.DIVIDER
                || mineUICard.getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
                return;
            }
            if (mineUICard.getExecuteStatus() == ExecuteStatus.RUNNING) {
                FastLogger.error(
                    "click a card which is already running, can NOT run the card. scenarioId = {}",
                    SecurityUtils.fuzzyData(mineUICard.getMineCardId()));
                return;
            }
            // MANUAL, MIXED and AIGC cards run directly, but only after the FGC privacy check
            // passes for the fragment's activity.
            if (mineUICard.getMineCardType() == CardType.MANUAL || mineUICard.getMineCardType() == CardType.MIXED || mineUICard.getMineCardType() == CardType.AIGC) {
                if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(mFragment.getActivity())) {
                    return;
                }
                FastLogger.info("executeManualCard start");
                executeManualCard(view, position);
            } else {
                // For other card types two BI events are logged with result "fail" before the auto
                // flow is entered; the automatic card id is passed as the control id.
                biOperLogClick("click_execute_scenario",
                    "fail", "automatic_scense", mineUICard.getMineCardId(), "");
                biOperLogAllClick("automatic_scense", mineUICard.getMineCardId(), "");
                noneManualCardClicked(view, position);
            }
        });
    }

    /**
     * Gathers BI parameters and hands the card to CardOperUtil. eventActionNotOkDialog is passed
     * as the callback it may use to show the "nothing to execute" prompt.
     */
    private void executeManualCard(@NonNull View v, int position) {
        MineUICard mineUICard = mViewModel.getCards().get(position);
        Map<String, String> biParams = new HashMap<>();
        biParams.put("from_search", String.valueOf(getViewModel().isInSearch()));
        String templateId = mineUICard.getMineTemplateId();
        // template_name holds the card title and is added only when the card has a non-empty
        // template id.
        if (!TextUtils.isEmpty(templateId)) {
            biParams.put("template_name", mineUICard.getMineCardTitle());
        }
        CardOperUtil.executeManualCard(v, mFragment.getClass().getSimpleName(), mineUICard,
            this::eventActionNotOkDialog, biParams);
    }

    /**
     * 执行自动类型卡片
     */
    private void noneManualCardClicked(View view, int position) {
        MineUICard mineUICard = mViewModel.getCards().get(position);
        // MOCK_CLICK cards cannot be run from a tap; the user only sees a toast.
        if (mineUICard.getMineCardType() == CardType.MOCK_CLICK) {
            ToastHelper.showToast(R.string.hiscenario_mockclick_trigger_by_voice);
            return;
        }
        String scenarioId = mineUICard.getMineCardId();
        // The scene JSON arrives through a callback. An empty result means only a toast and no
        // dialog.
        mViewModel.getSceneJson(scenarioId, (json) -> {
            if (TextUtils.isEmpty(json)) {
                ToastHelper.showToast(R.string.hiscenario_auto_execute_on_condition);
                return;
            }
            // A parse failure leaves scenarioDetail null, and that null is still passed to
            // EAValidationHelper, which decides the branch below.
            ScenarioDetail scenarioDetail = null;
            try {
                scenarioDetail = GsonUtils.fromJson(json, ScenarioDetail.class);
            } catch (GsonUtilException e) {
                FastLogger.error("scenarioDetail parse failed");
            }
            int eventActionRes = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
            FastLogger.info("eventActionRes is " + eventActionRes);
            // Results 0 and 1 open the confirm-to-run dialog; any other result opens the bottom
            // prompt that offers the scene detail page.
            if (eventActionRes == 0 || eventActionRes == 1) {
                showAutoExecuteDialog(mineUICard);
            } else {
                eventActionNotOkDialog(json,
                    R.string.hiscenario_no_executable_action_please_config_in_detailPage);
            }
        });
    }

    /**
     * Gate for a switch toggle. It refuses when the fragment has no context, when there is no
     * network (with a toast), when the card is running, or when this card was toggled less than
     * five seconds ago (with a toast). Only an accepted toggle records a new timestamp.
     */
    private boolean canHandleToggleSwitch(MineUICard mineUICard) {
        Context context = mFragment.getContext();
        if (context == null) {
            FastLogger.info("Context is null.");
            return false;
        }
        if (!WiFiUtil.isNetworkConnected(context)) {
            FastLogger.info("No Internet. Can't handle toggle event.");
            ToastHelper.showToastOffset(context.getString(R.string.hiscenario_network_no));
            return false;
        }
        if (mViewModel.isRunning(mineUICard)) {
            FastLogger.info("the card is running, this time will return directly!");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        Long timeDiff = switchStatusMap.get(mineUICard.getMineCardId());
        if (timeDiff != null) {
            // Example: accepted at 1000 ms, next at 4000 ms gives 3000 < 5000 and is refused; one
            // at 7000 ms gives 6000 and is accepted. A refused attempt does not reset the window.
            if (currentTime - timeDiff < (long) 5 * 1000) {
                FastLogger.info("canHandleToggleSwitch the card is editing too busy!");
                ToastHelper.showToastOffset(R.string.hiscenario_deploy_under_way_va);
                return false;
            }
        }
        switchStatusMap.put(mineUICard.getMineCardId(), currentTime);
        return true;
    }
    private void setItemChildClickListener() {
        // Registers the child views whose taps reach the listener below. The two recommend ids
        // have no branch of their own and fall into the no-op branch.
        mCardProvider.addChildClickViewIds(R.id.tv_text_area, R.id.ib_menu, R.id.switch_layout,
            R.id.tv_recommend_add_scene_add, R.id.tv_recommend_add_scene_cancel,
            R.id.tv_scene_data_sync_enable_btn, R.id.tv_scene_data_sync_close_tip);
        // Change animations are turned off so that a notifyItemChanged on a card redraws it in
        // place without the cross-fade.
        if (mCardRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            SimpleItemAnimator animator = FindBugs
                .cast(mCardRecyclerView.getItemAnimator());
            animator.setSupportsChangeAnimations(false);
        }
        mCardProvider.setOnItemChildClickListener((adapter, view, position) -> {
            // The card here comes from the adapter's own data list, not from
            // mViewModel.getCards().
            MineUICard mineUICard = (MineUICard) mCardProvider.getData().get(position);
            long now = System.currentTimeMillis();
            if (view.getId() == R.id.ib_menu) {
                stopCard(mineUICard);
            } else if (view.getId() == R.id.tv_text_area) {
                // Only text-area taps are debounced; the menu, switch and tip buttons act on every
                // tap.
                if (now - mLastClickTime > TIME_INTERVAL) {
                    openScenarioDetail(mineUICard);
                    mLastClickTime = now;
                }
            } else if (view.getId() == R.id.switch_layout) {
                handleToggleSwitchEvent(mineUICard);
            } else if (view.getId() == R.id.tv_scene_data_sync_enable_btn) {
                biOperLogClickRecommand("click_to_open_data_sync_banner_scenario");
                DataSyncJumpUtils.jumpToDataSyncPage(mFragment);
                // The data-sync tip card is removed after the jump to the data-sync page and also
                // when its close button is tapped.
                removeSceneDataSyncTips();
            } else if (view.getId() == R.id.tv_scene_data_sync_close_tip) {
                biOperLogClickRecommand("click_close_data_sync_banner_scenario");
                removeSceneDataSyncTips();
            } else {
                FindBugs.nop();
            }
        });
    }

    /**
     * Logs a recommendation-banner click only for the mine page (model type "1").
     */
    private void biOperLogClickRecommand(String behavior) {
        if (isFromMineFragment) {
            BiUtils.getHiScenarioClick(behavior, "page_mine_scenario", "", "", "succ", "", "");
        }
    }

    private void openScenarioDetail(MineUICard mineUICard) {
        // The callback does not start an activity itself: it posts a StartDetailPageAction to the
        // view model and reports success by returning true.
        CardOperUtil.openMyScenarioByClick(mFragment.getContext(), mineUICard, "cardInMinePage",
            mineUICard.getRoomId(), (context, mineCardId, source, status, roomId) ->
                startDetailActivity(context, mineCardId, source, status, roomId));
    }

    private boolean startDetailActivity(Context context, String mineCardId,
        String source, ExecuteStatus status, String roomId) {
        mViewModel.setStartDetailPage(new StartDetailPageAction(mineCardId, status, roomId));
        return true;
    }

    /**
     * After the toggle gate passes, the card loses its "new" marker, and its new-card tip is
     * deleted, before the view model toggles it.
     */
    private void handleToggleSwitchEvent(MineUICard mineUICard) {
        if (!canHandleToggleSwitch(mineUICard)) {
            return;
        }
        String cardId = mineUICard.getMineCardId();
        mineUICard.setNewCard(false);
        CardNewTipUtil.deleteScenarioCardTips(cardId);
        mViewModel.toggleSwitch(mineUICard);
    }

    /**
     * Logs a click under page_mine_scenario, only for the mine page; the card id and control id go
     * to different BI fields.
     */
    private void biOperLogClick(String behavior, String resultDesc,
        String sourceType, String controlId, String cardId) {
        if (isFromMineFragment) {
            BiUtils.getHiScenarioClick(behavior, "page_mine_scenario", "", cardId, resultDesc,
                sourceType, controlId);
        }
    }

    /**
     * Always logs click_execute_scenario with result "fail" under page_smarthome_scenario, and
     * only when isFromMineFragment is set.
     */
    private void biOperLogAllClick(String sourceType, String controlId, String cardId) {
        if (isFromMineFragment) {
            BiUtils.getHiScenarioClick("click_execute_scenario", "page_smarthome_scenario", "",
                cardId, "fail", sourceType, controlId);
        }
    }

    private void stopCard(MineUICard mineUICard) {
        CardOperUtil.stopCard(mineUICard);
    }

    /**
     * Mirrors a finished drag into the brief list. It looks up the dragged and target card ids in
     * the pre-drag UI snapshot, finds both in getAllBriefs, then rotates the span between them by
     * one place. It returns early for a null view model, an empty snapshot, either index out of
     * range, a zero move, an empty or equal card id, or an id missing from the briefs.
     */
    private void traverseIndex(int currentIndex) {
        if (mViewModel == null) {
            return;
        }
        List<MineUICard> mineCardsBeforeDrag = mViewModel.getUICardsBeforeDrag();
        if (CollectionUtils.isEmpty(mineCardsBeforeDrag)) {
            return;
        }
        // startIndex stays -1 until a drag starts, so a drag end with no recorded start changes
        // nothing.
        if (startIndex < 0 || currentIndex < 0) {
            return;
        }
        if (startIndex >= mineCardsBeforeDrag.size() || currentIndex >= mineCardsBeforeDrag.size()) {
            return;
        }
        if (startIndex == currentIndex) {
            return;
        }
        String startMineCardId = mineCardsBeforeDrag.get(startIndex).getMineCardId();
        String currentMineCardId = mineCardsBeforeDrag.get(currentIndex).getMineCardId();

        if (TextUtils.isEmpty(startMineCardId) || startMineCardId.equals(currentMineCardId)) {
            return;
        }

        // One pass finds both brief positions; a brief matching the start id is not also tested
        // against the target id.
        int count = 0;
        int startBriefIndex = -1;
        int targetBriefIndex = -1;
        while (count < mViewModel.getAllBriefs().size()) {
            if (Objects.equals(mViewModel.getAllBriefs().get(count).getScenarioCardId(),
            startMineCardId)) {
                startBriefIndex = count;
            } else if (Objects.equals(mViewModel.getAllBriefs().get(count).getScenarioCardId(),
            currentMineCardId)) {
                targetBriefIndex = count;
            }
            count++;
        }
        if (startBriefIndex == targetBriefIndex
            || startBriefIndex == -1
            || targetBriefIndex == -1) {
            return;
        }

        // forward means the card moved toward the front (start index greater than drop index). The
        // two brief indexes are then ordered low to high so that subList gets a valid range.
        boolean forward = startIndex > currentIndex;
        if (startBriefIndex > targetBriefIndex) {
            int temp = startBriefIndex;
            startBriefIndex = targetBriefIndex;
            targetBriefIndex = temp;
        }
        // subList is a view, so rotating it reorders the list getAllBriefs returned in place.
        // Forward example: [A,B,C,D] with D dropped on B rotates [B,C,D] by 1, giving [A,D,B,C].
        List<ScenarioBrief> rotateList =
            mViewModel.getAllBriefs().subList(startBriefIndex, targetBriefIndex + 1);
        if (forward) {
            Collections.rotate(rotateList, 1);
        } else {
            // Backward example: [A,B,C,D] with A dropped on C rotates [A,B,C] by -1, giving
            // [B,C,A,D].
            Collections.rotate(rotateList, -1);
        }
    }

    /**
     * Confirm dialog for running an AUTO card by hand; it does nothing when the fragment has no
     * context. Both button labels are upper-cased with the English locale.
     */
    private void showAutoExecuteDialog(MineUICard mineUICard) {
        Context context = mFragment.getContext();
        if (context == null) {
            return;
        }
        View view = View.inflate(context, R.layout.hiscenario_dialog_auto_execute, null);
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(context);
        builder
            .setContentView(view)
            .setButtonPositive(context.getString(R.string.hiscenario_execute_immediately).toUpperCase(Locale.ENGLISH),
                (dialog, which) -> {
                    String scenarioId = mineUICard.getMineCardId();
                    String version = mineUICard.getVersion();
                    // The flow index is reset to 0 before the run starts, so the manual-state
                    // listener steps this card's flows from the first one.
                    autoScenarioMap.put(scenarioId, 0);
                    CardOperUtil.executeAutoCard(scenarioId, version);
                    // Either button skips the dismiss when the hosting activity is finishing or
                    // destroyed; a non-activity context always dismisses.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                })
            .setButtonNegative(context.getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH),
                (dialog, which) -> {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                })
            .build()
            .show();
    }

    /**
     * 滑到卡片item需要恢复初始状态
     */
    public void dismissCardPopupWindow() {
        // Hides the card menu popup if it is showing. The card-move callback set in
        // setupRecyclerViewAdapter and onDestroy both call it.
        if (mCardPopupWindow != null && mCardPopupWindow.isShowing()) {
            mCardPopupWindow.dismiss();
        }
    }

    /**
     * Listeners and the drag module are set on the provider before it is attached to the
     * RecyclerView; moving a card closes any open card menu.
     */
    public void setupRecyclerViewAdapter() {
        setCardAdapterClickListener();
        mCardRecyclerView.setAdapter(mCardProvider);
        mCardRecyclerView.setCardMoveListener(this::dismissCardPopupWindow);
        mCardRecyclerView.applyStartEndMargin(mAutoScreenColumn);
    }

    /**
     * card adapter Click Listener
     */
    public void setCardAdapterClickListener() {
        // Sets up dragging first, then the item and child-item click listeners.
        setDragModule();
        setItemClickListener();
        setItemChildClickListener();
    }

    /**
     * register Progress Update Event
     */
    public void registerProgressUpdateEvent() {
        // Listener for execution-progress broadcasts. The card id is read from the intent and its
        // cached ScenarioDetail is loaded from DataStore; with no cached detail or card the
        // broadcast is dropped.
        mOnManualStateListener = intent -> {
            SafeIntent safeIntent = new SafeIntent(intent);
            String scenarioCardId = safeIntent.getStringExtra("scenarioCardId");
            ScenarioDetail detail;

            String cardJson = DataStore.getInstance().getString(CacheKeyBuilder.build(scenarioCardId, "_card"));
            try {
                detail = GsonUtils.fromJson(cardJson, ScenarioDetail.class);
            } catch (GsonUtilException e) {
                detail = null;
                FastLogger.error("CARD EXEC search scenario detail from cache is null!");
            }
            if (detail == null || detail.getScenarioCard() == null) {
                return;
            }
            // Only AUTO cards started from the auto-execute dialog are stepped through here. All
            // other cards, and every card that autoScenarioMap does not hold, go straight to the
            // view model.
            if (detail.getScenarioCard().getType() != CardType.AUTO.getValue() || !autoScenarioMap.containsKey(scenarioCardId)) {
                ExecuteStatusFromListenerAction executeStatusAction = new ExecuteStatusFromListenerAction(intent);
                mViewModel.postExecuteStatusFromListener(executeStatusAction);
                return;
            }

            // A missing executeResult extra counts as 200.
            int status = safeIntent.getIntExtra("executeResult", 200);
            int currentIndex = autoScenarioMap.get(scenarioCardId);
            // For the first flow, statuses 1 and 200 are passed on to the view model rather than
            // advancing the flow.
            if (currentIndex == 0 && (status == 1 || status == 200)) {
                ExecuteStatusFromListenerAction executeStatusAction = new ExecuteStatusFromListenerAction(intent);
                mViewModel.postExecuteStatusFromListener(executeStatusAction);
                return;
            }

            // At the last flow, statuses 0, -11 and -1 are passed on as the final result. Example
            // with three flows: index 2 equals 3 - 1.
            if (currentIndex == detail.getFlow().size() - 1 && (status == 0 || status == -11 || status == -1)) {
                ExecuteStatusFromListenerAction executeStatusAction = new ExecuteStatusFromListenerAction(intent);
                mViewModel.postExecuteStatusFromListener(executeStatusAction);
                return;
            }

            // Statuses 0 and -11 on a flow that is not the last advance the stored index and start
            // the next flow: with three flows, 0→1, then 1→2. Any other case, such as -1 on a
            // middle flow, is dropped without forwarding.
            if (status == 0 || status == -11) {
                autoScenarioMap.put(scenarioCardId, currentIndex + 1);
                CardOperUtil.executeAutoFlow(detail, currentIndex + 1);
            }
        };
        // Registered on the FGCDispatcher singleton; onDestroy removes it with the same reference.
        FGCDispatcher.getInstance().addManualState(mOnManualStateListener);
    }

    /**
     * onDestroy 操作
     */
    public void onDestroy() {
        // Teardown order: unregister the listener, close the popup, detach the drag image from the
        // window, drop the image and clear the view model's cards.
        if (mOnManualStateListener != null) {
            FGCDispatcher.getInstance().removeManualState(mOnManualStateListener);
        }

        dismissCardPopupWindow();
        removeViewFromWindow();
        // With mDragView null, later calls to addViewToWindow and removeViewFromWindow do nothing.
        mDragView = null;
        mViewModel.clearCards();
    }

    /**
     * Clears the cards and redraws but, unlike clearScenarioBriefList, leaves the background
     * display unchanged.
     */
    public void clearScenarioBriefDueToFailure() {
        mViewModel.clearCards();
        mCardProvider.notifyDataSetChanged();
    }

    /**
     * 清空data集合
     */
    public void clearScenarioBriefList() {
        mViewModel.clearCards();
        mCardProvider.notifyDataSetChanged();
        mBgDisplay.displayNormal(true);
    }

    /**
     * Reports whether the adapter currently shows any item, counting every row type it holds.
     */
    public boolean isHasDataFlag() {
        return mCardProvider.getItemCount() > 0;
    }

    /**
     * Sets up long-press dragging. On drag start the start position is recorded and a snapshot of
     * the current cards is taken for traverseIndex, after onItemDragStartImpl runs. The same
     * DragCallback serves as the module's callback and the ItemTouchHelper's callback, so the drag
     * image assigned to it later is seen by both.
     */
    private void setDragModule() {
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                startIndex = pos;
                onItemDragStartImpl(viewHolder, pos);
                mViewModel.getUICardsBeforeDrag().clear();
                mViewModel.getUICardsBeforeDrag().addAll(mViewModel.getCards());
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                onItemDragEndImpl(viewHolder, pos);
            }
        };
        mCardProvider.getDraggableModule().setDragEnabled(true);
        mCardProvider.getDraggableModule().setOnItemDragListener(listener);
        // 设置 draggable move listener
        mDragCallback = new DragCallback(mCardProvider.getDraggableModule(),
            mFragment.getContext(), mViewModel);
        mCardProvider.getDraggableModule().setItemTouchHelperCallback(mDragCallback);
        mCardProvider.getDraggableModule()
            .setItemTouchHelper(new ItemTouchHelper(mDragCallback));
    }

    private void onItemDragStartImpl(RecyclerView.ViewHolder viewHolder, int pos) {
        FastLogger.info("MineCardLogic on drag start...");
        // An out-of-range start position skips the visual setup, but the caller still records
        // startIndex and the snapshot.
        if (!mViewModel.inRange(pos)) {
            FastLogger.info("MineCardLogic drag start position not in range");
            return;
        }
        // The index of the data-sync tip card, or -1, is handed to the RecyclerView before
        // dragging begins.
        int index = existingTips(mViewModel.getCards());
        mCardRecyclerView.setRecommendedBannersIndex(index);
        if (mCardRecyclerView.staggeredDecoration != null) {
            mCardRecyclerView.staggeredDecoration.setDragEnabled(true);
        }
        // The item layout must contain a CardView with id container; its background is set to the
        // panel colour for the drag.
        CardView cardView = viewHolder.itemView.findViewById(R.id.container);
        cardView.setCardBackgroundColor(ResourcesCompat.getColor(mFragment.getResources(),
            R.color.emui_card_panel_bg, null));
        DragDrawable itemDrawable = new DragDrawable(viewHolder.itemView, true);
        // The window manager is fetched again if it is null, before the drag image is added to the
        // window.
        if (mWindowManager == null) {
            mWindowManager = FindBugs
                .cast(mFragment.requireContext().getSystemService(Context.WINDOW_SERVICE));
        }
        // The drag image is attached to the window before it gets the item's drawable and is
        // handed to the DragCallback.
        addViewToWindow();
        mDragView.setBackground(itemDrawable);
        mDragCallback.dragView = mDragView;
        MineUICard setupCard = mViewModel.getCards().get(pos);
        // The card menu is built for the pressed card, trimmed by customizeContentView, and placed
        // with a bubble position relative to the card view.
        View view = CardPopupWindow.buildContentView(mFragment.requireContext());
        customizeContentView(setupCard, view);
        BubbleShadowPolicy bpolicy = new BubbleShadowPolicy();
        CalcBubblePosition calcPlacement = bpolicy.newCalcDeleteDeviceMenuPosition(cardView, view);
        calBubbleSharpAngleDirection(pos, cardView, setupCard, view, calcPlacement);
    }

    /**
     * Returns the index of the first SCENE_DATA_SYNC_TIPS card, or -1 for a null or empty list or
     * when no tip card is present.
     */
    private int existingTips(List<MineUICard> cards) {
        if (CollectionUtils.isEmpty(cards)) {
            return -1;
        }
        int index = NO_RECOMMEND_TIPS_INDEX;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hides the keyboard, picks the side for the bubble arrow, creates the card menu popup with
     * handlers for rename, delete and move, and shows it at the computed spot.
     */
    private void calBubbleSharpAngleDirection(final int pos, final CardView cardView,
        final MineUICard setupCard, View view, CalcBubblePosition placement) {
        if (mFragment != null) {
            KeyBoardUtils.hideKeyBoard(cardView, mFragment.getActivity());
        }
        final int spanCount = mAutoScreenColumn.getSpanCount4CardRecyclerView();
        // The column is (pos - offset) % spanCount, where offset is the start of the card's
        // section when the last order was "default" and 1 otherwise. Left-half columns get START.
        // Example: spanCount 4, offset 1, pos 6 gives 5 % 4 = 1 < 2, so START; pos 8 gives 3, so
        // END.
        placement.setArrowGravity(
            (pos - ("default".equals(mViewModel.getLastOrder()) ? getViewModel().getBeginOfSection(setupCard.getMineCardType()) : 1)) % spanCount < spanCount / 2
                ? Gravity.START : Gravity.END,
            SizeUtils.dp2px(45f));
        // apply() returns four values: the first two are the show-at x and y, and the last two go
        // to the CardPopupWindow constructor.
        int[] popLocation = placement.apply();
        mCardPopupWindow = new CardPopupWindow(view, popLocation[2], popLocation[3]);
        mCardPopupWindow.setOnMenuListener(new CardPopupWindow.OnMenuListener() {
            @Override
            public void onRename() {
                showRenameDialog(pos, setupCard);
            }

            @Override
            public void onDelete() {
                // Pre-installed cards cannot be deleted; a toast is shown instead of the confirm
                // dialog.
                if (isPreinstalledCard(setupCard)) {
                    ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support);
                    return;
                }
                String cardId = setupCard.getMineCardId();
                showDeleteDialog(cardId);
            }

            @Override
            public void onMoveSpace() {
                // Opens the move-space list with the card id, its adapter position, its room and
                // home ids, and the whole card serialized by Gson.
                Intent intent = new Intent();
                intent.setClass(mFragment.getContext(), MoveSpaceListActivity.class);
                setRoomAndHomeInfo(setupCard, intent);
                intent.putExtra("cardId", setupCard.getMineCardId());
                intent.putExtra("position", pos);
                intent.putExtra("cardJson", GsonUtils.toJson(setupCard));
                SafeIntentUtils.safeStartActivity(mFragment.getContext(), intent);
            }
        });
        mCardPopupWindow.showAtLocation(cardView, Gravity.NO_GRAVITY,
            popLocation[0], popLocation[1]);
    }
    
    /**
     * Adds scenarioRoomId and scenarioHomeId from the brief whose id matches the card. The loop
     * does not break, so when several briefs match the last one wins; with an empty card id or no
     * brief list no extras are added.
     */
    private void setRoomAndHomeInfo(final MineUICard setupCard, Intent intent) {
        if (TextUtils.isEmpty(setupCard.getMineCardId())
            || getViewModel().getAllBriefs() == null) {
            return;
        }
        for (ScenarioBrief brief : getViewModel().getAllBriefs()) {
            if (Objects.equals(brief.getScenarioCardId(), setupCard.getMineCardId())) {
                intent.putExtra("scenarioRoomId", brief.getRoomId());
                intent.putExtra("scenarioHomeId", brief.getHomeId());
            }
        }
    }

    @ManufacturerCustomization(manufacturer = Manufacturer.SAMSUNG)
    private void addViewToWindow() {
        // The overlay is not used on devices that match the Samsung manufacturer check.
        if (Manufacturer.SAMSUNG.matchManufacturer()) {
            return;
        }
        if (mDragView != null && mWindowManager != null) {
            try {
                WindowManager.LayoutParams params = createDragLayoutParams();
                mWindowManager.addView(mDragView, params);
            } catch (IllegalArgumentException | IllegalStateException e) {
                FastLogger.warn("Cannot successfully add the view.");
            }
        }
    }

    @ManufacturerCustomization(manufacturer = Manufacturer.SAMSUNG)
    public void removeViewFromWindow() {
        if (Manufacturer.SAMSUNG.matchManufacturer()) {
            return;
        }
        if (mDragView != null && mWindowManager != null) {
            // removeViewImmediate throws IllegalArgumentException when the view is not attached,
            // for example when drag end and onDestroy both try to remove it; that case is only
            // logged.
            try {
                mWindowManager.removeViewImmediate(mDragView);
            } catch (IllegalArgumentException e) {
                FastLogger.error("Cannot successfully remove the view.");
            }
        }
    }

    /**
     * Builds window parameters for the floating drag image, laid over the fragment's window.
     */
    private WindowManager.LayoutParams createDragLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Not touchable and not focusable, so touches pass through the image to the list below
        // while it follows the drag.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        // An attached dialog window needs its parent's token, taken here from the fragment's view;
        // requireView throws IllegalStateException if that view does not exist.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.token = mFragment.requireView().getWindowToken();
        return params;
    }

    /**
     * Turns dragging back on through the provider's draggable module.
     */
    public void setDragEnabled() {
        mCardProvider.getDraggableModule().setDragEnabled(true);
    }

    /**
     * Ends a drag. For an in-range drop it turns off the decoration's drag mode and reorders the
     * briefs with traverseIndex, between the view model's two drag-end calls. It then restores the
     * dropped item's look if the fragment is still added, and clears and removes the floating
     * image.
     */
    private void onItemDragEndImpl(RecyclerView.ViewHolder viewHolder, int pos) {
        FastLogger.info("MineCardLogic on drag end...");
        if (mViewModel.inRange(pos)) {
            FastLogger.info("MineCardLogic pos in Range traverseIndex");
            if (mCardRecyclerView.staggeredDecoration != null) {
                mCardRecyclerView.staggeredDecoration.setDragEnabled(false);
            }
            mViewModel.onItemDragEndBrief();
            traverseIndex(pos);
            mViewModel.onItemDragEnd();
        }
        if (viewHolder != null && mFragment.isAdded()) {
            FastLogger.info("MineCardLogic viewHolder not null, recovery viewHolder");
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // The item scales from 1.05 back to 1.0 over 300, with elevation reset and the panel
            // background applied again.
            AnimationGallery.zoomAnimate(viewHolder.itemView, 1.05f, 1.0f, 300);
            CardView cardView = viewHolder.itemView.findViewById(R.id.container);
            cardView.setCardElevation(0.f);
            cardView.setCardBackgroundColor(
                ResourcesCompat.getColor(mFragment.getResources(), R.color.emui_card_panel_bg,
                    null));
        }
        if (mDragView != null) {
            FastLogger.info("MineCardLogic mDragView not null, release dragView");
            mDragView.setBackgroundResource(R.color.hiscenario_transparent);
            mDragView.setVisibility(View.INVISIBLE);
            removeViewFromWindow();
        }
    }

    /**
     * Confirm-before-delete dialog; nothing is shown when the fragment is not added.
     */
    private void showDeleteDialog(String cardId) {
        if (!mFragment.isAdded()) {
            return;
        }
        String msg = mFragment.getString(R.string.hiscenario_double_check_delete_va);
        String negativeBtn = mFragment.getString(R.string.hiscenario_cancel);
        String positiveBtn = mFragment.getString(R.string.hiscenario_delete);
        TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(msg, positiveBtn,
            null, negativeBtn));
        twoBtnDlg.setOnBtnClickListener(new DialogBtnListener<TwoBtnDlg>() {
            @Override
            public void onConfirm(TwoBtnDlg dialog) {
                dialog.dismiss();
                // The brief is looked up again when confirmed; if it is gone by then, nothing is
                // deleted.
                ScenarioBrief card = mViewModel.getScenarioBriefById(cardId);
                if (card == null) {
                    return;
                }
                // Briefs of item type 7 are removed locally through deleteMockCardFinally; all
                // other briefs go to the server delete with their VA ids.
                if (card.getItemType() == 7) {
                    deleteMockCardFinally(cardId);
                } else {
                    deleteScenarioFromCloud(cardId, ScenarioBrief.getVaIds(card), card.isSupportVa());
                    Map<String, String> biParams = new HashMap<>();
                    biParams.put("from_search", String.valueOf(getViewModel().isInSearch()));
                    String templatename = card.getTemplateId();
                    // As in executeManualCard, template_name carries the title and is set only
                    // when a template id exists.
                    if (!TextUtils.isEmpty(templatename)) {
                        biParams.put("template_name", card.getTitle());
                    }
                    BiUtils.getHiScenarioClick("click_delete_scenario", "page_mine_scenario", "", BiUtils.getContent(biParams),
                        "succ", "", cardId);
                }
            }

            @Override
            public void onCancel(TwoBtnDlg dialog) {
                dialog.dismiss();
                BiUtils.getHiScenarioClick("click_cancel_deletion_scenario", "page_mine_scenario", "", "",
                    "succ", "", cardId);
            }
        });
        twoBtnDlg.show(mFragment.getChildFragmentManager(), twoBtnDlg.getClass().getName());
    }

    /**
     * Removes the simulated-click scene, publishes DELETE_WITH_ANIMATION with the card id, then
     * deletes the card from the view model, with no server call.
     */
    private void deleteMockCardFinally(String cardId) {
        VoiceSceneHelper.deleteSimulatedClickScene(cardId);
        LifeCycleBus.getInstance().publish("DELETE_WITH_ANIMATION", cardId);
        mViewModel.deleteOneCardFinally(cardId);
    }

    /**
     * 删除卡片
     *
     * @param scenarioId 卡片Id
     */
    public void deleteScenarioFromCloud(String scenarioId, List<String> ids, boolean isSupportVa) {
        // Passes the delete to the view model with the card's VA id list and VA-support flag.
        mViewModel.notifyServerToDeleteOneCard(scenarioId, ids, isSupportVa);
    }

    /**
     * 根据ID删除一条数据
     *
     * @param scenarioId 卡片ID
     */
    public void deleteWithAnimation(String scenarioId) {
        // Finds the card's position while noting the last divider seen before it. divIdx starts at
        // -2 so that, with no divider before the card, position - divIdx is never 1.
        int position = -1;
        int divIdx = -2;
        int index = -1;
        for (MineUICard card : mViewModel.getCards()) {
            index++;
            if (scenarioId.equals(card.getMineCardId())) {
                position = index;
                break;
            }
            if (Objects.equals(CardType.DIVIDER, card.getMineCardType())) {
                divIdx = index;
            }
        }
        if (position == -1) {
            return;
        }
        // When the card sits directly after a divider and is the last card or is followed by
        // another divider, its section would be left empty. In that case both the card and the
        // divider go. Example: [DIV,X,DIV,Y] deleting X removes index 1, then index 0, giving
        // [DIV,Y].
        if (position - divIdx == 1
            && (mViewModel.getCards().size() - 1 == position || mViewModel.getCards()
            .get(position + 1).getMineCardType() == CardType.DIVIDER)) {
            // The card is removed first because its index is above the divider's; removing the
            // divider first would shift the card's position.
            mCardProvider.remove(position);
            mCardProvider.remove(divIdx);
        } else {
            mCardProvider.remove(position);
        }
        if (mViewModel.getCards().size() == 1) {
            // 最后一条数据：Divide
            mViewModel.clearUICards();
            mCardProvider.notifyDataSetChanged();
        }
        mBgDisplay.displayNormal(true);
    }

    /**
     * Bottom prompt saying the scene has nothing to execute; its action button opens the scene
     * detail page. Returns false when the fragment is not added or the dialog has no window, and
     * true once the prompt is shown. It also serves as the callback passed to
     * CardOperUtil.executeManualCard.
     */
    public boolean eventActionNotOkDialog(String json, int tips) {
        if (!mFragment.isAdded()) {
            return false;
        }
        BottomActionDialog.BottomActionDialogBuilder builder =
            new BottomActionDialog.BottomActionDialogBuilder(mFragment.getContext());
        builder.actionText = AppContext.getContext().getString(R.string.hiscenario_add_scene_look);
        // A null or unparsable JSON only closes the dialog; valid JSON opens SceneDetailActivity
        // for a result with request code 0, carrying the raw JSON.
        builder.actionListener = ((dialog1, which) -> {
            dialog1.dismiss();
            if (json != null) {
                ScenarioDetail scenarioDetail = null;
                try {
                    scenarioDetail = GsonUtils.fromJson(json, ScenarioDetail.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("scenarioDetail parse failed");
                }
                if (scenarioDetail == null) {
                    return;
                }
                Intent intent = new Intent(mFragment.getActivity(), SceneDetailActivity.class);
                intent.putExtra("sceneJsonString", json);
                IntentJumpUtil.jumpForResult(mFragment, "cardInMinePage", intent,
                    0);
            }
        });
        builder.tipText = AppContext.getContext().getString(tips);
        builder.tipListener = ((dialog1, which) -> dialog1.dismiss());
        BottomActionDialog dialog = builder.build();
        Window windowVar = dialog.getWindow();
        if (windowVar == null) {
            return false;
        }
        // Shown at the bottom with no dimming and a y offset of 150.
        windowVar.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowVar.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = windowVar.getAttributes();
        lp.y = 150;
        windowVar.setAttributes(lp);
        dialog.show();
        // Closed automatically after 5000 ms, but only if the fragment still has a context.
        new Handler().postDelayed(() -> {
            if (null != mFragment.getContext()) {
                dialog.dismiss();
            }
        }, 5000);
        return true;
    }

    /**
     * 重命名弹窗
     *
     * @param position 位置
     * @param uiCard MineUICard
     */
    public void showRenameDialog(int position, MineUICard uiCard, String roomId, List<FilterItem> roomList,
        String cardId) {
        if (!mFragment.isAdded()) {
            return;
        }
        // The rename dialog opens with a name from TitleRenameUtil for the given room rather than
        // the raw title, with a 64-character limit.
        EditDlg dlg = getEditDlg(uiCard, true, roomId);
        dlg.setOnBtnClickListener(new DialogBtnListener<EditDlg>() {
            @Override
            public void onConfirm(EditDlg dialog) {
                // A move-space request with the global home id is sent only when renameConfirm
                // returns true; an unchanged title returns false even when the dialog closes.
                if (renameConfirm(dialog, uiCard, position, roomId)) {
                    List<ScenarioBrief> cachedScenarioBriefList = MVVMCardRepository.getCachedScenarioBriefList();
                    MoveSpaceReq spaceReq =
                        MoveSpaceReq.builder().homeId(AbTestConfig.homeId).roomId(roomId).scenarioId(cardId).build();
                    NetworkService.proxy().moveSpace(spaceReq)
                        .enqueue(new MoveSpaceCallback2(cardId, roomId, cachedScenarioBriefList, roomList));
                }
            }
        });
        dlg.showDialog(mFragment.getChildFragmentManager(), EditDlg.class.getName());
    }

    /**
     * Builds the shared edit dialog: the start text is the room-adjusted valid name when renaming
     * into a room, otherwise the current title, with a 64-character limit and no extra parameter.
     */
    private EditDlg getEditDlg(MineUICard card, boolean isRename, String roomId) {
        String hint = mFragment.getString(R.string.hiscenario_input_scenes_name_va);
        String tips = mFragment.getString(R.string.hiscenario_rename_scenes_va);
        String content = isRename ? TitleRenameUtil.getValidSceneName(card.getMineCardTitle(),
            roomId) : card.getMineCardTitle();
        return EditDlg.newInstance(
            new EditDlg.EditParams(tips, content, 64, hint, null));
    }

    /**
     * 重命名弹窗
     *
     * @param position 位置
     * @param uiCard MineUICard
     */
    public void showRenameDialog(int position, MineUICard uiCard) {
        if (!mFragment.isAdded()) {
            return;
        }
        // Plain rename: the dialog starts with the current title, and renameConfirm's result is
        // ignored.
        EditDlg dlg = getEditDlg(uiCard, false, "");
        dlg.setOnBtnClickListener(new DialogBtnListener<EditDlg>() {
            @Override
            public void onConfirm(EditDlg dialog) {
                renameConfirm(dialog, uiCard, position, uiCard.getRoomId());
            }
        });
        dlg.showDialog(mFragment.getChildFragmentManager(), EditDlg.class.getName());
    }

    /**
     * Validates and applies a new title. Returns true only for an accepted, changed title; the
     * dialog stays open on every error path.
     */
    private boolean renameConfirm(EditDlg dlg, MineUICard card, int pos, String roomId) {
        if (dlg == null) {
            return false;
        }
        String title = dlg.getInputText();
        // An unchanged title is still checked for a clash with data-sync names in the room; with
        // no clash the dialog just closes and false is returned.
        if (Objects.equals(title, card.getMineCardTitle())) {
            if (TitleRenameUtil.checkAppReNameWithDataSync(mViewModel.getAllBriefs(), title, roomId)) {
                dlg.setErrorText(dlg.getString(R.string.hiscenario_skill_name_exist));
                return false;
            }
            dlg.dismiss();
        } else if (!dlg.checkInputValid(title, 64)) {
            return false;
        } else if (mViewModel.isTitleExists(title, roomId)) {
            dlg.setErrorText(dlg.getString(R.string.hiscenario_skill_name_exist));
            return false;
        } else {
            // The rename is applied by adapter position, and the search is run again so a filtered
            // list reflects the new title.
            mViewModel.updateCardName(pos, title);
            mCardProvider.notifyItemChanged(pos);
            if (mViewModel.isInSearch()) {
                searchMineCard(mViewModel.getSearchKey());
            }
            dlg.dismiss();
            return true;
        }
        return false;
    }

    /**
     * searchMineCard
     *
     * @param text 搜索关键字
     */
    public void searchMineCard(String text) {
        // Filters all briefs by title and refreshes the list with the result.
        final Search.State state = mViewModel.getSearchState();
        final List<ScenarioBrief> cards = mViewModel.getAllBriefs();
        // From CANCEL the state always becomes EMPTY_FOCUSED; otherwise empty text gives
        // EMPTY_FOCUSED and any text gives QUERY_FOCUSED.
        final boolean fromCancel = (state == Search.State.CANCEL);
        if (fromCancel) {
            mViewModel.setSearchState(Search.State.EMPTY_FOCUSED);
        } else {
            Search.State nextState =
                TextUtils.isEmpty(text) ? Search.State.EMPTY_FOCUSED : Search.State.QUERY_FOCUSED;
            mViewModel.setSearchState(nextState);
        }
        mViewModel.setSearchKey(text);
        List<ScenarioBrief> filterData = StreamX.stream(cards)
            .filter(item -> Search.Condition.TITLE_MATCH.match(item, text))
            .collect(Collectors.toList());
        // The search BI event, with the keyword and match count, is logged only for non-empty
        // text.
        if (!TextUtils.isEmpty(text)) {
            BiUtils.getHiScenarioClick("click_search_keyword_scenario", "page_mine_scenario", "",
                BiUtils.getContentSearchWithResultJson(text, filterData.size()), "succ", "", "");
        }
        FastLogger.debug("searchMineCard filterSize={}", filterData.size());
        refreshViewModel(fromCancel, filterData);
    }

    /**
     * reset Search MineCard
     */
    public void resetSearchMineCard() {
        // Leaves search mode. If the state is already CANCEL the current display briefs are kept;
        // otherwise the briefs saved before the search are restored. The state becomes CANCEL and
        // the key is cleared.
        Search.State state = mViewModel.getSearchState();
        final ArrayList<ScenarioBrief> result;
        if (state == Search.State.CANCEL) {
            result = new ArrayList<>(mViewModel.getDisplayBriefs());
        } else {
            result = new ArrayList<>(mViewModel.getPreDisplayBriefs());
        }
        mViewModel.setSearchState(Search.State.CANCEL);
        mViewModel.setSearchKey(null);
        refreshViewModel(false, result);
    }

    /**
     * Pushes the briefs into the view model's display list with the cancel flag, then redraws the
     * whole adapter.
     */
    private void refreshViewModel(boolean fromCancel, List<ScenarioBrief> filterData) {
        mViewModel.updateDisplayBriefs(filterData, fromCancel);
        mCardProvider.notifyDataSetChanged();
        addSceneDataSyncTips(0, 0);
    }

    /**
     * reset Start Detail Page
     */
    public void resetStartDetailPage() {
        // Replaces the pending start-detail command with one that does nothing, so a detail page
        // already posted is not acted on again.
        mViewModel.setStartDetailPage(new StartDetailPageCommand() {
            @Override
            public void act(IExecutor executor) {
                // 缺省
            }
        });
    }

    /**
     * remove Scene Data Sync Tips
     */
    public void removeSceneDataSyncTips() {
        // Removes the first data-sync tip card from the list getCards returned and tells the
        // adapter exactly which position went; with no tip card nothing changes.
        List<MineUICard> mineUICards = getViewModel().getCards();
        int tipsIndex = existingSceneDataSyncTips(mineUICards);
        if (tipsIndex != -1) {
            mineUICards.remove(tipsIndex);
            mCardProvider.notifyItemRemoved(tipsIndex);
            sceneDataSyncTipsCard = null;
        }
    }

    /**
     * Returns the index of the first SCENE_DATA_SYNC_TIPS card or -1; unlike existingTips it
     * expects a non-null list.
     */
    private int existingSceneDataSyncTips(List<MineUICard> showCards) {
        int l = showCards.size();
        int index = NO_RECOMMEND_TIPS_INDEX;
        for (int i = 0; i < l; i++) {
            if (showCards.get(i).getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
                index = i;
                break;
            }
        }
        return index;
    }

    private MineUICard sceneDataSyncTipsCard;

    public void addSceneDataSyncTips(int startIndex, int endIndex) {
        FindBugs.nop();
    }

    public MineViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * False when the card, its setting or the setting's classify is null; otherwise
     * AiHomeSceneChecker decides.
     */
    private boolean isPreinstalledCard(MineUICard card) {
        if (card != null && card.getSetting() != null && card.getSetting().getClassify() != null) {
            return AiHomeSceneChecker.isPreinstalled(card.getSetting());
        }
        return false;
    }

    /**
     * Trims the popup menu for a card: the switch row reports itself as checkable and checked to
     * accessibility services, move is shown only in room mode inside smart home, and pre-installed
     * cards lose the rename and delete rows.
     */
    private void customizeContentView(MineUICard card, View view) {
        if (((Switch) view.findViewById(R.id.layout_switch)) != null) {
            (view.findViewById(R.id.layout_switch)).setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (info == null) {
                        return;
                    }
                    info.setCheckable(true);
                    info.setChecked(true);
                }
            });
        }
        if (AbTestConfig.roomModeEnabled && AppUtils.isSmarthome()) {
            view.findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layout_move).setVisibility(View.GONE);
        }
        if (isPreinstalledCard(card)) {
            view.findViewById(R.id.layout_rename_deadline).setVisibility(View.GONE);
            view.findViewById(R.id.layout_delete).setVisibility(View.GONE);
        }
    }

    /**
     * 拉取房间和分组信息
     */
    public void refreshRoomListOrControlModeList() {
        // Fetches room filters in room mode, otherwise control-mode labels, and in either case
        // only when the list is still empty.
        if (AbTestConfig.roomModeEnabled) {
            if (getViewModel().getRoomList().size() == 0) {
                getViewModel().notifyRoomFilterData();
            }
        } else {
            if (getViewModel().getControlModeList().size() == 0) {
                getViewModel().notifyControlModeLabel();
            }
        }
    }

    /**
     * In room mode the room filters are always fetched again. Otherwise labels already in memory
     * are kept, and the server is asked when no fetch time is saved (0) or when the saved time is
     * more than a month old.
     */
    public void initPopLabelData() {
        if (AbTestConfig.roomModeEnabled) {
            getViewModel().notifyRoomFilterData();
        } else {
            if (getViewModel().getControlModeList().size() > 0) {
                return;
            }
            if (SpUtils.getFilterLabelTime() == 0) {
                getViewModel().notifyControlModeLabel();
                return;
            }
            if (CalendarUtil.isMoreThanOneMonth(SpUtils.getFilterLabelTime())) {
                getViewModel().notifyControlModeLabel();
                return;
            }
            // Otherwise the labels come from the JSON saved in SpUtils; a parse failure is only
            // logged and leaves the list unchanged.
            try {
                List<ControlModeLabel> labelList = GsonUtils.fromJson(
                    SpUtils.getFilterLabelData(), new TypeToken<List<ControlModeLabel>>() {
                    }.getType());
                getViewModel().refreshControlModeList(labelList);
            } catch (GsonUtilException e) {
                FastLogger.error("labelList parse failed");
            }
        }
    }
}
