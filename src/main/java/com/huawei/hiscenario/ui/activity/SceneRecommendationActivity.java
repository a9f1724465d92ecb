/*
 * Shows a paged, pull-to-refresh grid of recommended scene cards and lets the user open one card
 * or add several at once. Requests go through RecommendCallback subclasses. Their network results
 * are posted to MyHandler and then applied, either by showCards or by appending to the adapter.
 * The paging state they share is currentPage, hasMoreCards and loadingMore. A PageMode held in
 * currentMode decides the toolbar look and what item clicks, back, refresh and load-more do;
 * RecommendMode and BatchAddMode swap through setMode or by direct assignment followed by
 * bindToolbar. Results from the detail page and from the batch add either remove a card or hand
 * off to another screen by a view intent and finish this one.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.BatchAddCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.PicassoUtils;
import com.huawei.hiscenario.ListenerRegistry;
import com.huawei.hiscenario.ListenerRegistry.NetworkListener;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SceneRecommendItemDecoration;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.service.bean.BatchCardReq;
import com.huawei.hiscenario.service.bean.discovery.SceneRecommendationCards;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.adapter.SceneRecommendationAdapter;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.ui.fragment.discovery.view.PullProgressView;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.fragment.mine.NoNetworkActivity;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.detail.DetailShowFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements NetworkListener so that regaining a connection reloads the first page; it registers
 * in initBottomBar and unregisters in onDestroy.
 */
public class SceneRecommendationActivity extends AutoResizeToolbarActivity implements NetworkListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(SceneRecommendationActivity.class);
    /**
     * Starts as an immutable empty list and is replaced by each non-empty list passed to
     * showCards. Many branches test cards.isEmpty() to choose between the full-screen error state
     * and a toast.
     */
    public List<IDiscoveryCard> cards = Collections.emptyList();
    public ConstraintLayout exceptionContainer;
    public LinearLayout progressContainer;
    public MyHandler handler;
    public ImageView exceptionImageView;
    public HwTextView exceptionWordView;
    public HwTextView progressWordView;
    public HwButton setNetworkButton;
    public TextView goFindMoreView;
    public RecyclerView recyclerView;
    public View bottomContainer;
    public View loadMoreProgressBar;
    public View bottomBar;
    public SceneRecommendationAdapter cardAdapter;
    public OverScrollLayout overScrollLayout;
    public int pageSize;
    public int totalCount;
    /**
     * Last page applied by applyPageState. LoadMoreCallback requests currentPage + 1, and a
     * successful RefreshCallback sets it back to 1.
     */
    public int currentPage;
    /**
     * Whether another page may be loaded. It drives load-more enabling in bindToolbar and
     * applyPageState, and in onActivityResult it decides whether an emptied list fetches more
     * cards or shows the all-added state.
     */
    public boolean hasMoreCards;
    /**
     * Set by every request, refresh included, and cleared in each callback's onSuccess or onError.
     * The modes' onRefresh and onLoadMore return early while it is true, so only one
     * pull-triggered request runs at a time.
     */
    public boolean loadingMore;
    /**
     * Guards BatchAddMode.onConfirm against a second submit; the 407 failure case and
     * jumpToBatchAdd clear it.
     */
    public boolean addingInProgress;
    /**
     * Active mode; the overscroll, item-click, back and toolbar handlers all dispatch through it.
     */
    public PageMode currentMode;
    public RecommendMode recommendMode;
    public BatchAddMode batchAddMode;

    /**
     * Reached by tapping the exception container, which showErrorState leaves clickable only when
     * hasCards is false.
     */
    private void onRetryClick(View view) {
        showLoading();
        requestRecommendCards();
    }

    private void onNoNetworkClick(View view) {
        SafeIntentUtils.safeStartActivity(this,
                new Intent(this, NoNetworkActivity.class));
    }

    /**
     * Switches to batch mode; BatchAddMode.bindToolbar then preselects every loaded card and
     * counts them.
     */
    private void onBatchAddClick(View view) {
        trackEvent("click_batch_add_scenario",
                "page_scene_recommend_scenario");
        currentMode = batchAddMode;
        batchAddMode.bindToolbar();
    }

    private void onFindMoreClick(View view) {
        jumpToFindMore();
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        currentMode.onItemClick(view, position);
    }

    private void onGoFindMoreClick(View view) {
        jumpToFindMore();
    }

    /**
     * Opens the discover tab through a view-intent deep link, then finishes this page; the fade
     * transition is requested right after finish, so it applies to this page's exit.
     */
    public final void jumpToFindMore() {
        trackEvent("click_discover_more_scenario",
                "page_scene_recommend_scenario");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
                Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=discover&subAction=sceneRecommendFindMore"));
        SafeIntentUtils.safeStartActivity(this, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerListener in initBottomBar. It also cancels image loads carrying the
        // sceneRecommend tag, which setupCardStyles assigns to every card.
        ListenerRegistry.INSTANCE.unregisterListener(this);
        PicassoUtils.getInstace().cancelTag("sceneRecommend");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image loads with the same tag are paused while the page is hidden and resumed in
        // onResume.
        PicassoUtils.pauseLoad("sceneRecommend");
    }

    @Override
    public void onResume() {
        super.onResume();
        PicassoUtils.resumeLoad("sceneRecommend");
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_scene_recommendation);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        handler = new MyHandler(this);
        final SafeIntent safeIntent = new SafeIntent(getIntent());
        String from = safeIntent.getStringExtra("from");
        // startFromSmartHome puts this value in the from extra; only launches carrying it reset
        // the recommendation banner state.
        if ("SmartHome-recommendScene".equals(from)) {
            RecommendBannerPrefs.resetState();
            RecommendBannerPrefs.setBannerVisible(false);
            RecommendBannerPrefs.setSceneAdded(false);
        }
        // page size: rows of 3:4 cards needed to fill the screen, times the span count
        int cardRecyclerWidth = SceneRecommendationAdapter.getCardRecyclerWidth(screenColumn);
        int screenHeight = DensityUtils.getScreenHeightPx(this);
        int spanCount = this.screenColumn.getSpanCountSceneRecommend();
        int cardHeight = cardRecyclerWidth / spanCount;
        // Example: width 1000 px and span 2 give cardHeight 500. The division runs first, so 500 /
        // 3 * 4 is 664. Screen height 2340 then gives (2340 + 663) / 664 = 4 rows, so pageSize is
        // 8. cardHeight34 must be nonzero, which needs cardRecyclerWidth / spanCount of at least
        // 3.
        int cardHeight34 = cardHeight / 3 * 4;
        // Ceiling division, so a partly visible last row still counts as a full row of cards.
        int visibleRows = (screenHeight + cardHeight34 - 1) / cardHeight34;
        pageSize = spanCount * visibleRows;
        initAdapter();
        recyclerView = findViewById(R.id.recyclerView);
        int spanCountAdapter = SceneRecommendationAdapter.getSpanCount(screenColumn);
        recyclerView.setLayoutManager(new HideousStaggeredLayoutManger(spanCountAdapter, LinearLayout.VERTICAL));
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addItemDecoration(new SceneRecommendItemDecoration());
        final int cardHorizontalMargin = SceneRecommendationAdapter.getCardHorizontalMargin(screenColumn);
        final ViewGroup.LayoutParams layoutParams = ((LinearLayout) findViewById(R.id.ll_content)).getLayoutParams();
        FindBugs.cast(layoutParams);
        // The content layout's params are cast to FrameLayout.LayoutParams, so ll_content must sit
        // in a FrameLayout or this throws ClassCastException.
        final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
        layoutParams2.setMarginStart(cardHorizontalMargin);
        layoutParams2.setMarginEnd(cardHorizontalMargin);
        initBottomBar();
        bottomContainer = findViewById(R.id.ll_bottom_view);
        exceptionContainer = findViewById(R.id.cl_exception_view);
        exceptionImageView = findViewById(R.id.exception_image);
        exceptionWordView = findViewById(R.id.exception_word);
        progressContainer = findViewById(R.id.ll_progress_view);
        progressWordView = findViewById(R.id.progress_word);
        setNetworkButton = findViewById(R.id.btn_set_network);
        exceptionContainer.setOnClickListener(this::onRetryClick);
        setNetworkButton.setOnClickListener(this::onNoNetworkClick);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        // Pulling down shows PullProgressView. The footer is a plain View, and load-more progress
        // is shown by loadMoreProgressBar instead.
        overScrollLayout.setHeaderViewId(new PullProgressView(this));
        overScrollLayout.setFooterViewId(new View(this));
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0F));
        // The listener reads currentMode when it fires, not when it is set, so both callbacks
        // follow whichever mode is active at that moment.
        overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentMode.onRefresh();
            }

            @Override
            public void onLoading() {
                currentMode.onLoadMore();
            }
        });
        // Both modes are inner instances tied to this activity. They must exist before the first
        // bindToolbar and before any batch-add click, which reads batchAddMode.
        recommendMode = new RecommendMode();
        batchAddMode = new BatchAddMode();
        currentMode = recommendMode;
        currentMode.bindToolbar();
        // Initial load: the progress view covers the page until RefreshCallback reports back
        // through the handler.
        showLoading();
        requestRecommendCards();
    }

    public final void initAdapter() {
        cards = Collections.emptyList();
        cardAdapter = new SceneRecommendationAdapter(screenColumn);
        cardAdapter.setNewInstance(cards);
        cardAdapter.setOnItemClickListener(this::onAdapterItemClick);
    }

    /**
     * Also registers for network changes, so any reconnect after this point reloads page one
     * through onNetworkChanged.
     */
    public final void initBottomBar() {
        loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        bottomBar = findViewById(R.id.bottomBar);
        HwButton addBatchButton = bottomBar.findViewById(R.id.addBatch);
        addBatchButton.setOnClickListener(this::onBatchAddClick);
        HwButton findMoreButton = bottomBar.findViewById(R.id.findMore);
        findMoreButton.setOnClickListener(this::onFindMoreClick);
        goFindMoreView = findViewById(R.id.tv_go_find_more);
        goFindMoreView.setOnClickListener(this::onGoFindMoreClick);
        ListenerRegistry.INSTANCE.registerListener(this);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Disconnects are ignored; the page keeps its current view until a refresh, a retry or a
        // reconnect.
        if (connected) {
            showLoading();
            requestRecommendCards();
        }
    }

    public final void showCards(List<IDiscoveryCard> cards) {
        // A non-empty list replaces everything. The mode sees it first, and batch mode preselects
        // and counts it. It then becomes cards and the adapter data, and the list and bottom bar
        // are shown using the mode's bottom-bar visibility.
        if (CollectionUtils.isNotEmpty(cards)) {
            currentMode.onCardsSet(cards);
            this.cards = cards;
            cardAdapter.setNewInstance(this.cards);
            recyclerView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(currentMode.bottomBarVisibility);
            exceptionContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        } else {
            currentMode = recommendMode;
            currentMode.bindToolbar();
            showErrorState(R.string.hiscenario_add_done_recommend_scene,
                    R.drawable.hiscenario_ic_empty_scene, true);
        }
    }

    public final void openSceneDetail(int position) {
        // Without a logged-in account only a toast is shown and nothing is requested.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }
        IDiscoveryCard card = cardAdapter.getItem(position);
        long templateId = card.getTemplateId();
        long tabId = card.getTabId();
        DiscoveryRepository.PositionBundle request =
                new DiscoveryRepository.PositionBundle(-10, position, templateId, tabId);
        Bundle bundle = new Bundle();
        bundle.putLong("templateId", card.getTemplateId());
        // The detail query is given handler. Case 5 there checks that the card at arg2 still has
        // the templateId from the message data before launching the detail page; otherwise it logs
        // and stops.
        DiscoveryRepository.queryTabDetail(request, bundle, handler);
    }

    public final void showLoading() {
        recyclerView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        exceptionContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * When offline, the given text and image are replaced by the no-network pair and the network
     * settings button is shown. hasCards true shows the find-more link and makes the container
     * unclickable; false hides the link and lets a tap retry the first page.
     */
    public final void showErrorState(@StringRes int exceptionWordId, @DrawableRes int exceptionImageId, boolean hasCards) {
        recyclerView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        exceptionContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        boolean hasNetwork = WiFiUtil.isNetworkConnected(this);
        exceptionWordView.setText(hasNetwork ? exceptionWordId : R.string.hiscenario_no_network);
        exceptionImageView.setBackgroundResource(hasNetwork ? exceptionImageId : R.drawable.hiscenario_ic_error_network);
        goFindMoreView.setVisibility(hasCards ? View.VISIBLE : View.GONE);
        setNetworkButton.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        exceptionContainer.setClickable(!hasCards);
    }

    @Override
    public void onBackPressed() {
        // Back depends on the mode: recommend mode finishes, and batch mode returns to recommend
        // mode.
        currentMode.onBack();
    }

    /**
     * Success path of the batch add, reached through MyHandler case 406. It clears the submit
     * guard, records that a scene was added and reloads the mine page state, then opens My Scenes
     * by deep link and finishes.
     */
    public final void jumpToBatchAdd() {
        addingInProgress = false;
        RecommendBannerPrefs.setSceneAdded(true);
        progressContainer.setVisibility(View.GONE);
        progressWordView.setVisibility(View.VISIBLE);
        MineFragment.reloadInstance();
        MineFragment.succ = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendAddBatch"));
        SafeIntentUtils.safeStartActivity(this, intent);
        finish();
    }

    @Override
    public void applyHorizontalEdgeMargins(RelativeLayout.LayoutParams contentParams) {
    }

    @Override
    public void applyToolbarContentMargin() {
    }

    @Override
    public String getPageId() {
        return "page_scene_recommend_scenario";
    }

    /**
     * Used when leaving batch mode; other switches assign currentMode and call bindToolbar
     * directly.
     */
    public final void setMode(PageMode mode) {
        currentMode = mode;
        currentMode.bindToolbar();
    }

    public final void trackEvent(String eventId, String pageId) {
        // Reports a click event with result "succ"; only the event id and the page id vary between
        // calls.
        BiUtils.getHiScenarioClick(eventId, pageId, "", "", "succ", "", "");
    }

    public final void requestRecommendCards() {
        // Each request builds a new callback, so the page number and the results belong to that
        // one call.
        new RefreshCallback().request();
    }

    public final void requestMoreCards() {
        // The page is fixed when the callback is built, as currentPage + 1. Since currentPage only
        // moves on success, a failed load-more retries the same page.
        new LoadMoreCallback().request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 5000 falls through to the single-add hand-off below. Result 5004 may remove the
        // added card. Any other code just returns.
        if (resultCode != 5000) {
            if (resultCode == 5004) {
                // pendingBriefs is cleared before the detail page is launched in MyHandler case 5,
                // so only entries made after that launch reach this branch. It is cleared again
                // here so a later result does not reuse them.
                if (!DetailShowFragment.pendingBriefs.isEmpty()) {
                    DetailShowFragment.pendingBriefs.clear();
                    RecommendBannerPrefs.setSceneAdded(true);
                    final SafeIntent safeIntent = new SafeIntent(data);
                    int cardPosition = safeIntent.getIntExtra("SCENE_CARD_POSITION", -1);
                    // The position must be in range and the template id must match the card still
                    // at that slot; otherwise nothing is removed.
                    if (cardPosition >= 0 && cardPosition < cards.size()) {
                        IDiscoveryCard card = cardAdapter.getItem(cardPosition);
                        long cardId = card.getTemplateId();
                        long templateId = safeIntent.getLongExtra("SCENE_TEMPLATE_ID", -1L);
                        if (templateId == cardId) {
                            cardAdapter.remove(cardPosition);
                            // If that was the last card, more are fetched when the server had
                            // more; otherwise the all-added state is shown.
                            if (cards.isEmpty()) {
                                if (hasMoreCards) {
                                    showLoading();
                                    requestMoreCards();
                                } else {
                                    currentMode = recommendMode;
                                    currentMode.bindToolbar();
                                    showErrorState(R.string.hiscenario_add_done_recommend_scene,
                                            R.drawable.hiscenario_ic_empty_scene, true);
                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        // Marks the banner state as added before leaving for My Scenes.
        RecommendBannerPrefs.setSceneAdded(true);
        // 添加一个，然后new一个新Intent，跳转到我的场景。
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendAddOne"));
        SafeIntentUtils.safeStartActivity(this, intent);
        finish();
    }

    public final void setupCardStyles(List<DiscoveryCardInfo> cardInfoList) {
        // Every card gets the half-background-picture view type and the sceneRecommend load tag,
        // which the pause, resume and cancel calls use. It also gets fresh false selection fields,
        // so selection starts hidden and unchecked.
        for (DiscoveryCardInfo card : cardInfoList) {
            card.setViewType(ViewType.HALF_BG_PIC_VIEW);
            card.setBackgroundLoadTag("sceneRecommend");
            card.setAuthorAvatarLoadTag("sceneRecommend");
            card.rebindSelectedButtonVisible(new ObservableField<>(false));
            card.rebindSelectedButtonChecked(new ObservableField<>(false));
        }
    }

    /**
     * Entry point taking a Map with context, prodId and suiteId; a value of the wrong type throws
     * ClassCastException at its cast. The callback is ignored and FindBugs.UNUSED is returned.
     */
    public static Object startFromSmartHome(Object params, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FindBugs.cast(params);
        final Map args = (Map) params;
        final Object contextObj = args.get("context");
        FindBugs.cast(contextObj);
        final Context context = (Context) contextObj;
        final Object prodIdObj = args.get("prodId");
        FindBugs.cast(prodIdObj);
        final String prodId = (String) prodIdObj;
        final Object suiteIdObj = args.get("suiteId");
        FindBugs.cast(suiteIdObj);
        final String suiteId = (String) suiteIdObj;
        Intent intent = new Intent(context, SceneRecommendationActivity.class);
        // This from value is what onCreateImpl checks before resetting the banner state.
        intent.putExtra("from", "SmartHome-recommendScene");
        intent.putExtra("prodId", prodId);
        intent.putExtra("suiteId", suiteId);
        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    /**
     * Per-mode settings and handlers. Subclasses set the four fields in their constructors, and
     * bindToolbar applies them to the title view and the bottom bar.
     */
    public abstract class PageMode {
        @StringRes
        public int titleRes;
        @DrawableRes
        public int leftIconRes;
        @DrawableRes
        public int rightIconRes;
        public int bottomBarVisibility;

        public void bindToolbar() {
            titleView.setTitle(titleRes);
            titleView.setLeftDrawable(leftIconRes);
            titleView.setRightDrawable(rightIconRes);
            titleView.getLeftImageButton().setOnClickListener(this::onLeftClick);
            titleView.getRightImageButton().setOnClickListener(this::onRightClick);
            bottomBar.setVisibility(bottomBarVisibility);
            // Load-more follows hasMoreCards whenever a mode is bound, not only after a response.
            overScrollLayout.setLoadMoreEnable(hasMoreCards);
        }

        public abstract void onCardsSet(List<IDiscoveryCard> cards);

        public abstract void onCardsAdded(List<IDiscoveryCard> cards);

        public abstract void onBack();

        public abstract void onConfirm();

        public abstract void onLoadMore();

        public abstract void onRefresh();

        /**
         * Both buttons dispatch to currentMode rather than to this instance, so listeners bound by
         * an earlier mode still reach the active one.
         */
        private void onLeftClick(View view) {
            currentMode.onBack();
        }

        private void onRightClick(View view) {
            currentMode.onConfirm();
        }

        public abstract void onItemClick(View view, int position);
    }

    public class BatchAddMode extends PageMode {
        /**
         * Number of checked cards. It is set to the card count whenever all cards are preselected
         * and is adjusted by each toggle; example: 8 cards loaded and two unchecked give 6, and
         * the title reads 6 selected.
         */
        public int selectedCount;

        public BatchAddMode() {
            leftIconRes = R.drawable.hiscenario_state_list_drawable_back;
            rightIconRes = R.drawable.hiscenario_state_list_drawable_confirm;
            titleRes = R.string.hiscenario_batch_add;
            bottomBarVisibility = View.GONE;
        }

        @Override
        public void onCardsSet(List<IDiscoveryCard> cards) {
            selectCards(cards, true);
            selectedCount = cards.size();
            updateTitle();
        }

        @Override
        public void onCardsAdded(List<IDiscoveryCard> cards) {
            selectCards(cards, true);
            // Appended pages arrive checked, so their size is added to the count.
            selectedCount += cards.size();
            updateTitle();
        }

        @Override
        public void onBack() {
            trackEvent("click_batch_add_back_scenario",
                    "page_batch_add_scenario");
            // The mode switch comes first, so the toolbar and bottom bar return to recommend
            // settings; then every card's box is hidden and unchecked.
            setMode(recommendMode);
            selectCards(cards, false);
        }

        @Override
        public void onConfirm() {
            trackEvent("click_batch_add_confirm_scenario",
                    "page_batch_add_scenario");
            // A second confirm while a submit is pending is tracked but otherwise ignored.
            if (addingInProgress) {
                return;
            }
            addingInProgress = true;
            progressContainer.setVisibility(View.VISIBLE);
            progressWordView.setVisibility(View.GONE);
            // Collects the template ids of cards whose selection box is checked. This list is
            // what the request sends.
            List<String> failCards = new ArrayList<>(batchAddMode.selectedCount);
            for (IDiscoveryCard card : cards) {
                if (card.isSelectedButtonChecked().get()) {
                    failCards.add(String.valueOf(card.getTemplateId()));
                }
            }

            MineFragment.reloadInstance();
            Message message = Message.obtain();
            // The message is a template handed to BatchAddCallback. MyHandler treats 407 as
            // failure, reading a reason from arg1 and clearing addingInProgress, and treats 406 as
            // success through jumpToBatchAdd.
            message.what = 407;
            message.arg1 = 0;
            NetworkService.proxy().batchAddDeviceRecommendScene(BatchCardReq.builder()
                    .templateIdList(failCards).build())
                    .enqueue(new BatchAddCallback(SceneRecommendationActivity.this, message, failCards));
        }

        @Override
        public void onLoadMore() {
            if (loadingMore) {
                return;
            }
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            requestMoreCards();
        }

        @Override
        public void onRefresh() {
            if (loadingMore) {
                return;
            }
            requestRecommendCards();
        }

        @Override
        public void onItemClick(View view, int position) {
            IDiscoveryCard card = cardAdapter.getItem(position);
            boolean checkStatus = !card.isSelectedButtonChecked().get();
            card.setSelectedButtonChecked(checkStatus);
            if (checkStatus) {
                trackEvent("click_batch_add_checked_scenario",
                        "page_batch_add_scenario");
                selectedCount++;
            } else {
                trackEvent("click_batch_add_unchecked_scenario",
                        "page_batch_add_scenario");
                selectedCount--;
            }
            // At zero selected the plain title returns and confirm is disabled; updateTitle
            // enables it again once a card is checked.
            if (selectedCount > 0) {
                updateTitle();
            } else {
                titleView.setTitle(titleRes);
                titleView.getRightImageButton().setEnabled(false);
            }
        }

        @Override
        public void bindToolbar() {
            super.bindToolbar();
            // Entering batch mode checks every loaded card, so selectedCount starts at the full
            // list size.
            selectCards(cards, true);
            selectedCount = cards.size();
            updateTitle();
        }

        public final void selectCards(List<? extends IDiscoveryCard> cards, boolean select) {
            for (IDiscoveryCard card : cards) {
                card.setSelectedButtonVisible(select);
                card.setSelectedButtonChecked(select);
            }
        }

        /**
         * Builds a plural title from selectedCount, for one or for five selected, and enables
         * confirm.
         */
        public final void updateTitle() {
            Resources msp = getResources();
            String selectedTitle = msp.getQuantityString(R.plurals.hiscenario_number_of_selected_scenarios,
                    selectedCount, selectedCount);
            titleView.setTitle(selectedTitle);
            titleView.getRightImageButton().setEnabled(true);
        }
    }

    /**
     * Routes network results and detail query replies back into the activity by message code; it
     * is constructed with the activity as its LifecycleOwner.
     */
    public class MyHandler extends SafeHandlerEx {
        public MyHandler(LifecycleOwner owner) {
            super(owner);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            switch (msg.what) {
                // Codes 403 and 405 carry the RecommendCallback itself in obj; its onSuccess or
                // onError then updates the views.
                case 403:
                    Object successObj = msg.obj;
                    FindBugs.cast(successObj);
                    ((RecommendCallback) successObj).onSuccess();
                    break;
                case 405:
                    Object failureObj = msg.obj;
                    FindBugs.cast(failureObj);
                    ((RecommendCallback) failureObj).onError();
                    break;
                case 5:
                    // 刷新场景使用次数
                    int position = msg.arg2;
                    long id = msg.getData().getLong("templateId");
                    // A position past the end, or a card whose id differs, yields null, so a reply
                    // that no longer matches the list does not open the wrong scene.
                    IDiscoveryCard card = position < cards.size() ? cards.get(position) : null;
                    if (card == null || card.getTemplateId() != id) {
                        card = null;
                    }
                    if (card == null) {
                        LOGGER.error("Card with templateId(={}) is absent", id);
                        return;
                    }
                    // The local usage count goes up by one before the detail page opens.
                    incrementUsage(position);
                    Intent intent = new Intent(AppContext.getContext(), SceneRecommendationDetailActivity.class);
                    Object sceneJson = msg.obj;
                    FindBugs.cast(sceneJson);
                    intent.putExtra("sceneJsonString", (String) sceneJson);
                    intent.putExtra("sceneAuthorType", "authorItem");
                    intent.putExtra("SCENE_TEMPLATE_ID", card.getTemplateId());
                    intent.putExtra("SCENE_CARD_POSITION", position);
                    DetailShowFragment.pendingBriefs.clear();
                    intent.putExtra("from", "page_scene_recommend_scenario");
                    // Request code 1101; onActivityResult branches on the result code only.
                    SafeIntentUtils.safeStartActivityForResult(SceneRecommendationActivity.this, intent, 1101);
                    break;
                case 6:
                    // The toast text depends on whether a network is connected when the message
                    // arrives.
                    ToastHelper.showToast(WiFiUtil.isNetworkConnected(AppContext.getContext())
                            ? R.string.hiscenario_network_not_ready : R.string.hiscenario_network_no);
                    break;
                case 12:
                    ToastHelper.showToast(R.string.hiscenario_sdk_new_version_app_force_content);
                    break;
                case 407:
                    progressContainer.setVisibility(View.GONE);
                    progressWordView.setVisibility(View.VISIBLE);
                    String addFail = getString(R.string.hiscenario_add_scene_fail);
                    int reason = msg.arg1;
                    // Reason 3001 switches the toast to the limit message, formatted with 130.
                    if (reason == 3001) {
                        addFail = getString(R.string.hiscenario_max_created_num, 130);
                    }
                    ToastHelper.showToast(addFail, 0);
                    // Clearing the guard lets the user confirm again after a failure.
                    addingInProgress = false;
                    break;
                case 406:
                    jumpToBatchAdd();
                    break;
                default:
                    break;
            }
        }

        public void incrementUsage(int position) {
            final Object item = cardAdapter.getItem(position);
            FindBugs.cast(item);
            final DiscoveryCardInfo card = (DiscoveryCardInfo) item;
            // Changes only the in-memory card and redraws that one item.
            card.setUsages(card.getUsages() + 1L);
            cardAdapter.notifyItemChanged(position);
        }
    }

    public class RecommendMode extends PageMode {
        public RecommendMode() {
            leftIconRes = R.drawable.hiscenario_state_list_drawable_back;
            // The right icon is -1, and onConfirm does nothing in this mode.
            rightIconRes = -1;
            titleRes = R.string.hiscenario_recommend_scene;
            bottomBarVisibility = View.VISIBLE;
        }

        /**
         * This mode keeps no selection state, so set and added cards need no handling.
         */
        @Override
        public void onCardsSet(List<IDiscoveryCard> cards) {
        }

        @Override
        public void onCardsAdded(List<IDiscoveryCard> cards) {
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onConfirm() {
        }

        /**
         * Same paging as batch mode: skipped while a request runs, otherwise the bottom progress
         * bar is shown and the next page is loaded.
         */
        @Override
        public void onLoadMore() {
            if (loadingMore) {
                return;
            }
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            requestMoreCards();
        }

        @Override
        public void onRefresh() {
            if (loadingMore) {
                return;
            }
            requestRecommendCards();
        }

        @Override
        public void onItemClick(View view, int position) {
            openSceneDetail(position);
            trackEvent("click_scene_card_scenario",
                    "page_scene_recommend_scenario");
        }
    }

    /**
     * Shared request and response handling for one page; subclasses fix the page number and decide
     * how the results reach the views.
     */
    public abstract class RecommendCallback implements ResultCallback<SceneRecommendationCards> {
        public final int page;
        public List<DiscoveryCardInfo> cardInfos;
        public boolean hasMore;

        public RecommendCallback(int page) {
            this.page = page;
        }

        public void request() {
            // Set before enqueue, so pulls made during the call are ignored by the modes.
            loadingMore = true;
            NetworkService.proxy().queryRecommendScene(page, pageSize)
                    .enqueue(this);
        }

        /**
         * Only called from onSuccess, so paging state moves forward only after a good response.
         */
        public void applyPageState() {
            currentPage = page;
            hasMoreCards = hasMore;
            overScrollLayout.setLoadMoreEnable(hasMoreCards);
        }

        /**
         * Failures and non-OK responses both post 405 with this callback, so onError runs through
         * handler.
         */
        @Override
        public void onFailure(Throwable throwable) {
            Message message = Message.obtain();
            message.what = 405;
            message.obj = this;
            handler.sendMessage(message);
            LOGGER.error("Failed to get recommend scene data");
        }

        @Override
        public void onResponse(Response<SceneRecommendationCards> response) {
            if (response.isOK()) {
                LOGGER.info("Successfully get recommend scene data");
                SceneRecommendationCards recommendScene = response.getBody();
                // cardInfos and hasMore are stored on the callback for onSuccess to read after the
                // handler hop.
                cardInfos = recommendScene.getCardInfoList();
                hasMore = recommendScene.isHasMore();
                // Overwritten by every response, including load-more pages. BatchAddMode counts
                // the loaded cards into selectedCount, not this server total.
                totalCount = recommendScene.getTotal();
                if (cardInfos == null) {
                    cardInfos = Collections.emptyList();
                }
                // Example: with pageSize 8 and 5 cards returned, hasMore becomes false even if the
                // server reported more, so load-more is disabled. A null list becomes empty and
                // ends paging the same way.
                if (cardInfos.size() < pageSize) {
                    hasMore = false;
                }
                // Styles and load tags are applied here, before the handler hop.
                setupCardStyles(cardInfos);
                Message message = handler.obtainMessage(403, this);
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 405;
                message.obj = this;
                handler.sendMessage(message);
                ResponseLogger.logFailure(response, LOGGER,
                        "Get recommend scene data failed, responseCode = {}");
            }
        }

        public abstract void onSuccess();

        public abstract void onError();
    }

    /**
     * Always page 1; on success it replaces the whole list through showCards.
     */
    public class RefreshCallback extends RecommendCallback {
        public RefreshCallback() {
            super(1);
        }

        @Override
        public void onSuccess() {
            loadingMore = false;
            overScrollLayout.refreshComplete();
            applyPageState();
            FindBugs.cast(cardInfos);
            // An empty page here leads showCards to the all-added state.
            showCards((List) cardInfos);
        }

        @Override
        public void onError() {
            loadingMore = false;
            overScrollLayout.refreshComplete();
            // With nothing shown, a full-screen retryable error appears; otherwise the list stays
            // and a toast reports the failure.
            if (cards.isEmpty()) {
                showErrorState(R.string.hiscenario_try_touch_screen, R.drawable.hiscenario_ic_error_network, false);
            } else {
                ToastHelper.showToast(R.string.hiscenario_card_loading_fail);
            }
        }
    }

    public class LoadMoreCallback extends RecommendCallback {
        public LoadMoreCallback() {
            // currentPage is read when the callback is constructed, not when the response arrives.
            super(currentPage + 1);
        }

        @Override
        public void onSuccess() {
            finishLoading();
            applyPageState();
            FindBugs.cast(cardInfos);
            List newCards = (List) cardInfos;
            // If the list was emptied, for example when onActivityResult removed the last card,
            // the new page replaces it through showCards. Otherwise a non-empty page is first
            // passed to the mode, then appended and scrolled to.
            if (cards.isEmpty()) {
                showCards(newCards);
            } else {
                if (CollectionUtils.isNotEmpty(newCards)) {
                    currentMode.onCardsAdded(newCards);
                    // Read before addData, so it indexes the first appended card.
                    int insertPosition = cards.size();
                    cardAdapter.addData(newCards);
                    recyclerView.smoothScrollToPosition(insertPosition);
                }
            }
        }

        @Override
        public void onError() {
            finishLoading();
            if (cards.isEmpty()) {
                showErrorState(R.string.hiscenario_try_touch_screen, R.drawable.hiscenario_ic_error_network, false);
                return;
            }
            ToastHelper.showToast(R.string.hiscenario_card_loading_fail);
        }

        /**
         * Shared by both outcomes: clears the request flag, hides the bottom progress bar and ends
         * the overscroll load.
         */
        public void finishLoading() {
            loadingMore = false;
            loadMoreProgressBar.setVisibility(View.GONE);
            overScrollLayout.loadMoreComplete();
        }
    }
}
