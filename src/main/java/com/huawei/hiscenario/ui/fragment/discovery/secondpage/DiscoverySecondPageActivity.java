/*
 * Shows one discovery tab's cards as a list that can be refreshed by pulling down and extended by
 * pulling up, using the tab id, layout id, view type and name from the launching intent. Each
 * request is a CardsCallback; it turns the network response into a Message for MyHandler, which
 * calls onLoadSucceeded or onLoadFailed so RefreshCallback replaces the list and LoadMoreCallback
 * appends to it. A card click queries its detail through DiscoveryRepository with the same
 * handler, whose cases open the matching detail activity and raise the card's usage count. The
 * shared loading, hasMore and pageOffset fields let the over-scroll listener skip gestures while a
 * request is pending and stop paging at the end. onCreateImpl reads the extras before building the
 * list, because the column count depends on the view type, and initViews then starts the first
 * load.
 */
package com.huawei.hiscenario.ui.fragment.discovery.secondpage;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.PicassoUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.fragment.discovery.CoolPlayActivity;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.ui.fragment.discovery.secondpage.adapter.DiscoverySecondPageAdapter;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.view.PullProgressView;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.fullhouse.view.AiSceneDiscoveryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverySecondPageActivity extends AutoResizeToolbarActivity {
    public static final Logger LOG = LoggerFactory.getLogger(DiscoverySecondPageActivity.class);

    /**
     * Receives each new page from the callbacks; the click listeners pass adapter positions on to
     * onCardClick.
     */
    public DiscoverySecondPageAdapter adapter;

    /**
     * Set by showCards and indexed by position in the handler and in onActivityResult, which is
     * why those places check positions against its size first.
     */
    public List<DiscoveryCardInfo> cardList = new ArrayList<>();

    /**
     * Cards asked for per request; LoadMoreCallback also adds it to pageOffset to get the next
     * page's offset.
     */
    public int pageSize = 20;

    /**
     * Offset of the last page that loaded successfully, reset to 0 by each refresh. Example: after
     * a refresh it is 0, the first load-more asks for offset 20, and after that succeeds it is 20.
     */
    public int pageOffset;

    /**
     * Read from the intent and may be null; resolveViewType turns it into the view type used for
     * the cards and for the column count.
     */
    public ViewType tabViewType;

    public int tabViewPosition;

    public String tabName;

    public long tabId;

    /**
     * Title and template id of the card clicked last, kept so the handler can report them in click
     * analytics once that card's detail arrives.
     */
    public String clickedCardTitle;

    public long clickedTemplateId;

    /**
     * Sent together with tabId in every card query.
     */
    public long layoutId;

    /**
     * Set when a request is enqueued and cleared by each way a request can end; the refresh and
     * load-more listener methods return early while it is set.
     */
    public boolean loading;

    public long lastClickTime;

    /**
     * Copied from each successful response; when false, a load-more gesture closes the footer
     * without making a request.
     */
    public boolean hasMore;

    public RecyclerView recyclerView;

    public OverScrollLayout overScrollLayout;

    public MyHandler handler;

    public ConstraintLayout exceptionView;

    public LinearLayout progressView;

    public View loadMoreProgressBar;

    /**
     * Chooses the previous-page id that getLastPageId reports.
     */
    public boolean fromDeeplink;

    /**
     * Stays -1 until a whole-house card opens its detail page; onActivityResult uses it to find
     * the card to mark as added.
     */
    public int clickedPosition = -1;

    @Override
    public String getPageId() {
        return "page_discover_second_page";
    }

    /**
     * The previous-page id for analytics depends on whether a deep link opened this page.
     */
    @Override
    public String getLastPageId() {
        return fromDeeplink
            ? "page_deeplink_push_scenario"
            : "page_discover_scenario";
    }

    @Override
    public String getContent() {
        return BiUtils.getTabIdNameJson(String.valueOf(tabId), tabName);
    }

    /**
     * Closes the page directly; the toolbar's back button comes here too, through onNavigateBack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_discovery_second_page);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
            this);
        SafeIntent intent = new SafeIntent(getIntent());
        // The cast gives null when the extra is absent, and resolveViewType then falls back to its
        // default.
        tabViewType =
            (ViewType)intent.getSerializableExtra("hiscenario_discovery_tab_view_type");
        tabViewPosition = intent.getIntExtra("hiscenario_discovery_tab_view_position",
            0);
        tabName = intent.getStringExtra("hiscenario_discovery_tab_name");
        // Both ids default to 0 when the intent lacks them, and that 0 is what gets sent in the
        // card query.
        tabId = intent.getLongExtra("hiscenario_discovery_tab_id", 0);
        layoutId = intent.getLongExtra("hiscenario_discovery_layout_id", 0);
        fromDeeplink = intent.getBooleanExtra("linkFromDeeplink", false);
        titleView.setRightDrawable(-1);
        titleView.getTitleTextView().setText(TextUtils.isEmpty(tabName) ? "" : tabName);
        titleView.getLeftImageButton().setOnClickListener(this::onNavigateBack);
        // Must run after the extras are read, since the column count comes from tabViewType.
        initRecyclerView();
        // Side margins are only applied on non-pad screens
        if (!screenColumn.isScreenPad()) {
            int margin = DiscoverySecondPageAdapter.getHorizontalMargin(screenColumn);
            LinearLayout linearLayout = findViewById(R.id.ll_content);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            FindBugs.cast(layoutParams);
            // The margins are set through FrameLayout params, so ll_content is expected to sit
            // directly inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        }
        // Comes last because it starts the first request, and that request's result touches the
        // views found here.
        initViews();
    }

    /**
     * The superclass margin is applied only on pad screens; on other screens onCreateImpl sets
     * side margins on ll_content instead.
     */
    @Override
    public void applyToolbarContentMargin() {
        if (screenColumn.isScreenPad()) {
            super.applyToolbarContentMargin();
        }
    }

    /**
     * The result sets the column count in initRecyclerView and is stamped onto every loaded card
     * by prepareCards, so each card on the page shares one view type; a null tab type gives
     * HALF_BG_PIC_VIEW.
     */
    public final ViewType resolveViewType() {
        if (tabViewType == null) {
            return ViewType.HALF_BG_PIC_VIEW;
        }
        // Maps the tab's view type (by ordinal) to the card view type shown on this page
        switch (tabViewType.ordinal()) {
            case 1:
                return ViewType.HALF_BG_COLOR_VIEW;
            case 2:
                return ViewType.SECOND_PAGE_LIST_VIEW;
            case 4:
                return ViewType.COOL_PLAY_VIEW;
            case 5:
                return ViewType.RANK_VIEW;
            case 3:
            default:
                return ViewType.HALF_BG_PIC_VIEW;
        }
    }

    public final void initViews() {
        // Created before showLoadingState, because every callback posts its result to this
        // handler.
        handler = new MyHandler(this);
        exceptionView = findViewById(R.id.cl_exception_view);
        exceptionView.setOnClickListener(this::onRetryClick);
        progressView = findViewById(R.id.ll_progress_view);
        loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        overScrollLayout.setHeaderViewId(new PullProgressView(this));
        overScrollLayout.setFooterViewId(new View(this));
        // Load-more fires once the list is pulled 1dp past its end.
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0f));
        overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    return;
                }
                // Turns load-more back on, since reaching the last page turns it off and a refresh
                // starts paging again from offset 0.
                overScrollLayout.setLoadMoreEnable(true);
                refreshCards();
            }

            @Override
            public void onLoading() {
                // At the end of the list, close the footer and stop further load-more gestures
                // without sending a request.
                if (!hasMore) {
                    overScrollLayout.loadMoreComplete();
                    overScrollLayout.setLoadMoreEnable(false);
                    loading = false;
                    return;
                }
                if (loading) {
                    return;
                }
                // Hidden again by finishLoadMore or by message 201.
                loadMoreProgressBar.setVisibility(View.VISIBLE);
                loadMoreCards();
            }
        });
        showLoadingState();
    }

    /**
     * On pad screens the column count is fixed by view id: ids 2 and 3 get 5 columns, ids 4 to 7
     * get 2, and any other id gets 1; on other screens screenColumn decides. Example: a pad with
     * view id 5 shows 2 columns.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DiscoverySecondPageAdapter(screenColumn);
        int columnNum = 1;
        if (screenColumn.isScreenPad()) {
            int viewId = resolveViewType().getViewId();
            switch (viewId) {
                case 2:
                case 3:
                    columnNum = 5;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    columnNum = 2;
                    break;
                default:
                    break;
            }
        } else {
            columnNum = screenColumn.getColumnNum(resolveViewType().getViewId());
        }
        HideousStaggeredLayoutManger layoutManger = new HideousStaggeredLayoutManger(columnNum,
            StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(adapter);
        // The decoration gets the same column count so it can split the spacing between the
        // columns.
        recyclerView.addItemDecoration(new SpacingItemDecoration(columnNum));
        // Taps on a card's btn child go through onItemChildClick, which does the same as tapping
        // the whole card.
        adapter.addChildClickViewIds(R.id.btn);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * Wrapping both the id list and the id in commas matches only whole ids. Example: templateIds
     * "12,345," becomes ",12,345,,", which contains ",345," but not ",34,", so card 345 is marked
     * as added and card 34 is not.
     */
    public final void prepareCards(List<DiscoveryCardInfo> cardsInfo) {
        for (DiscoveryCardInfo info : cardsInfo) {
            info.setViewType(resolveViewType());
            // This tag matches the one paused, resumed and cancelled in the lifecycle methods, so
            // the card images follow the page's lifecycle.
            info.setBackgroundLoadTag("discovery");
            if (!TextUtils.isEmpty(MineViewModel.templateIds)
                && ("," + MineViewModel.templateIds + ",").contains("," + info.getTemplateId() + ",")) {
                info.setAllHouseAdd(true);
            }
        }
    }

    /**
     * A null or empty list leaves every view as it is; otherwise the new list replaces the old one
     * and the list is shown in place of the progress and error views.
     */
    public final void showCards(List<DiscoveryCardInfo> cardsToShow) {
        if (!CollectionUtils.isNotEmpty(cardsToShow)) {
            return;
        }
        cardList = cardsToShow;
        adapter.setNewData(cardList);
        exceptionView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Used for the first load and for a retry: hides the list and the error view, shows the
     * spinner and requests the first page.
     */
    public final void showLoadingState() {
        exceptionView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        new RefreshCallback().requestCards();
    }

    /**
     * Pull-to-refresh keeps the current list on screen while the first page is fetched again.
     */
    public final void refreshCards() {
        new RefreshCallback().requestCards();
    }

    public final void loadMoreCards() {
        new LoadMoreCallback().requestCards();
    }

    /**
     * Needs a logged-in account and a network connection; the detail query gets the handler, so
     * its result comes back as one of MyHandler's detail messages, with the card position in arg2.
     */
    public final void onCardClick(int position) {
        long curClickTime = System.currentTimeMillis();
        // Ignore clicks that follow the previous one too quickly
        if ((curClickTime - lastClickTime) <= 500) {
            return;
        }
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
        } else if (WiFiUtil.isNetworkConnected(this)) {
            IDiscoveryCard card = adapter.getItem(position);
            clickedCardTitle = card.getTitle();
            clickedTemplateId = card.getTemplateId();
            DiscoveryRepository.queryTabDetail(
                new DiscoveryRepository.PositionBundle(tabViewPosition, position, clickedTemplateId,
                    card.getTabId()), null, handler);
        } else {
            ToastHelper.showToast(R.string.hiscenario_backend_no_network);
        }
        // Recorded for every click past the time check, including those that only show a toast, so
        // repeated taps on a toast are ignored as well.
        lastClickTime = curClickTime;
    }

    private void onRetryClick(View view) {
        showLoadingState();
    }

    /**
     * Item clicks and child clicks both end in onCardClick with the adapter position.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onCardClick(position);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onCardClick(position);
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    /**
     * Result 5003 for any request code, or 5001 for request 1101, opens the login deep link and
     * closes this page if the account is still logged out; 5007 for request 1101 marks the clicked
     * whole-house card as added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1101
                && resultCode == 5001)
            || resultCode == 5003) {
            if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
                Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes"
                        + "&subAction=sceneRecommendFindMore"));
                // The page is finished after the link is started, so coming back does not return
                // to this list.
                SafeIntentUtils.safeStartActivity(this, intent);
                finish();
                overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
            }
        } else if (requestCode == 1101
            && resultCode == 5007) {
            // clickedPosition is set only by message 13, so other detail pages never mark a card
            // here. A position past a list that a refresh has since shortened is skipped.
            if (clickedPosition != -1 && clickedPosition < cardList.size()) {
                // Appends the id followed by a comma, which keeps the format that prepareCards
                // matches against.
                MineViewModel.templateIds = ResponseLogger.newStringBuilder(MineViewModel.templateIds)
                    .append(cardList.get(clickedPosition).getTemplateId()).append(",").toString();
                DiscoveryCardInfo cardInfo = cardList.get(clickedPosition);
                cardInfo.setAllHouseAdd(true);
                // Putting the card back and notifying its position redraws that one card with its
                // new added state.
                adapter.setData(clickedPosition, cardInfo);
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending image loads tagged "discovery" that prepareCards set on the cards.
        PicassoUtils.getInstace().cancelTag("discovery");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the tagged image loads while the page is not visible; onResume starts them again.
        PicassoUtils.pauseLoad("discovery");
    }

    @Override
    public void onResume() {
        super.onResume();
        PicassoUtils.resumeLoad("discovery");
    }

    /**
     * Holds the activity only weakly, so a message still queued does not keep a closed page in
     * memory; messages that arrive after the page is gone are dropped.
     */
    public static class MyHandler extends SafeHandlerEx {
        @NonNull
        public final WeakReference<DiscoverySecondPageActivity> activityRef;

        public MyHandler(DiscoverySecondPageActivity second) {
            super(second);
            activityRef = new WeakReference<>(second);
        }

        /**
         * Detail messages carry the card's JSON string in obj and its position in arg2; messages
         * 200 and 404 carry the CardsCallback that made the request.
         */
        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            DiscoverySecondPageActivity second = activityRef.get();
            if (second == null) {
                return;
            }
            Intent intent;
            int position;
            switch (msg.what) {
                // Theme detail loaded
                case 7:
                    position = msg.arg2;
                    intent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
                    FindBugs.cast(msg.obj);
                    intent.putExtra("sceneJsonString", (String) msg.obj);
                    intent.putExtra("hiscenario_discovery_tab_id", String.valueOf(second.tabId));
                    intent.putExtra("hiscenario_discovery_tab_name", second.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_article_scenario_detail",
                        String.valueOf(second.tabId), second.tabName,
                        String.valueOf(second.clickedTemplateId), second.clickedCardTitle);
                    // Request code 1101 sends the detail page's result to onActivityResult.
                    IntentJumpUtil.jumpForResult(second, "page_discover_second_page", intent,
                        1101, true);
                    incrementUsages(second, position);
                    break;
                // Scene detail loaded
                case 5:
                    position = msg.arg2;
                    intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                    FindBugs.cast(msg.obj);
                    intent.putExtra("sceneJsonString", (String) msg.obj);
                    intent.putExtra("sceneAuthorType",
                        "authorItem");
                    intent.putExtra("hiscenario_discovery_tab_id", String.valueOf(second.tabId));
                    intent.putExtra("hiscenario_discovery_tab_name", second.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_scenario_detail", String.valueOf(second.tabId),
                        second.tabName, String.valueOf(second.clickedTemplateId), second.clickedCardTitle);
                    IntentJumpUtil.jumpForResult(second, "page_discover_second_page", intent,
                        1101, true);
                    incrementUsages(second, position);
                    break;
                // Card request failed
                case 404:
                    FindBugs.cast(msg.obj);
                    ((CardsCallback) msg.obj).onLoadFailed();
                    break;
                // Cool play detail loaded
                case 10:
                    // The JSON is parsed twice: once as a JsonObject to read "id" and once as a
                    // DiscoveryCardInfo. If either parse fails or "id" is absent, no page opens
                    // and no usage is counted.
                    int clickPosition = msg.arg2;
                    FindBugs.cast(msg.obj);
                    String cardJson = (String) msg.obj;
                    JsonObject coolObj = null;
                    if (!TextUtils.isEmpty(cardJson)) {
                        try {
                            coolObj = GsonUtils.fromJson(cardJson, JsonObject.class);
                        } catch (JsonParseException2 exp) {
                            LOG.error("parse coolJsonStr failed.");
                        }
                    }
                    if (coolObj == null) {
                        return;
                    }
                    DiscoveryCardInfo coolPlayInfo = null;
                    try {
                        coolPlayInfo = GsonUtils.fromJson(cardJson, DiscoveryCardInfo.class);
                    } catch (JsonParseException2 exp) {
                        LOG.error("parse coolPlayJson failed");
                    }
                    if (coolPlayInfo == null || !coolObj.has("id")) {
                        return;
                    }
                    // Copies "id" into the template id before the card is turned back into JSON
                    // for CoolPlayActivity.
                    coolPlayInfo.setTemplateId(
                        coolObj.get("id") == null ? 0 : coolObj.get("id").getAsLong());
                    String jsonStr = GsonUtils.toJson(coolPlayInfo);
                    Intent coolIntent = new Intent(AppContext.getContext(), CoolPlayActivity.class);
                    coolIntent.putExtra("coolPlayCardInfo", jsonStr);
                    coolIntent.putExtra("coolPlayShowInfo", cardJson);
                    coolIntent.putExtra("hiscenario_discovery_tab_id",
                        String.valueOf(second.tabId));
                    coolIntent.putExtra("hiscenario_discovery_tab_name",
                        second.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_coolplay_scenario_detail",
                        String.valueOf(second.tabId), second.tabName,
                        String.valueOf(second.clickedTemplateId), second.clickedCardTitle);
                    // Request code 3266 falls only under onActivityResult's 5003 branch, which
                    // checks the result code alone.
                    SafeIntentUtils.safeStartActivityForResult(second, coolIntent, 3266);
                    incrementUsages(second, clickPosition);
                    break;
                // Whole-house scene card clicked
                case 13:
                    position = msg.arg2;
                    // The list may have been replaced since the click, so a position past its end
                    // opens nothing.
                    if (position >= second.cardList.size()) {
                        break;
                    }
                    second.clickedPosition = position;
                    intent = new Intent(AppContext.getContext(), AiSceneDiscoveryActivity.class);
                    FindBugs.cast(msg.obj);
                    String sceneJson = (String) msg.obj;
                    // The card's current added state goes to the whole-house page, which can
                    // answer with 5007 to mark it added.
                    boolean isAllHouse = second.cardList.get(position).isAllHouseAdd();
                    intent.putExtra("sceneJsonString", sceneJson);
                    intent.putExtra("all_house_scene_card_status", isAllHouse);
                    intent.putExtra("hiscenario_discovery_tab_id", String.valueOf(second.tabId));
                    intent.putExtra("hiscenario_discovery_tab_name", second.tabName);
                    SafeIntentUtils.safeStartActivityForResult(second, intent, 1101);
                    incrementUsages(second, position);
                    break;
                // No more cards to load
                case 201:
                    // The last page was reached during load-more: loading ends and further
                    // load-more is turned off, and the list stays unchanged.
                    second.loading = false;
                    second.overScrollLayout.loadMoreComplete();
                    second.overScrollLayout.setLoadMoreEnable(false);
                    second.loadMoreProgressBar.setVisibility(View.GONE);
                    break;
                // Cards loaded
                case 200:
                    // The callback's loadedCards were filled and prepared before the message was
                    // posted.
                    FindBugs.cast(msg.obj);
                    ((CardsCallback) msg.obj).onLoadSucceeded();
                    break;
                default:
                    break;
            }
        }

        /**
         * The bounds check skips positions past the list, which can happen when a refresh replaces
         * it while a detail request is pending; otherwise the card's count goes up by one and only
         * that item is redrawn.
         */
        public final void incrementUsages(DiscoverySecondPageActivity second, int position) {
            if (position < second.cardList.size()) {
                second.cardList.get(position)
                    .setUsages(second.cardList.get(position).getUsages() + 1L);
                second.adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Works out its offset once, at construction, as pageSize + pageOffset; example: pageOffset 20
     * gives offset 40. pageOffset moves only on success, so after a failure the next gesture asks
     * for the same page.
     */
    public class LoadMoreCallback extends CardsCallback {
        public LoadMoreCallback() {
            super(pageSize + pageOffset);
        }

        @Override
        public void onLoadSucceeded() {
            finishLoadMore();
            pageOffset = offset;
            if (CollectionUtils.isNotEmpty(loadedCards)) {
                int originSize = cardList.size();
                adapter.addData(loadedCards);
                // Scrolls to the first new card, which sits at the old size; example: 20 cards
                // shown, so position 20.
                recyclerView.smoothScrollToPosition(originSize);
            }
        }

        /**
         * Shared by both outcomes so the loading flag, progress bar and footer are always reset.
         */
        public void finishLoadMore() {
            DiscoverySecondPageActivity.this.loading = false;
            DiscoverySecondPageActivity.this.loadMoreProgressBar.setVisibility(View.GONE);
            DiscoverySecondPageActivity.this.overScrollLayout.loadMoreComplete();
        }

        @Override
        public void onLoadFailed() {
            // The cards already shown stay; only a toast reports the failure.
            finishLoadMore();
            ToastHelper.showToast(R.string.hiscenario_card_loading_fail);
        }
    }

    /**
     * Always requests offset 0, so success resets pageOffset to 0 and replaces the whole list.
     */
    public class RefreshCallback extends CardsCallback {
        public RefreshCallback() {
            super(0);
        }

        @Override
        public void onLoadSucceeded() {
            DiscoverySecondPageActivity.this.loading = false;
            overScrollLayout.refreshComplete();
            pageOffset = offset;
            showCards(loadedCards);
        }

        @Override
        public void onLoadFailed() {
            DiscoverySecondPageActivity.this.loading = false;
            overScrollLayout.refreshComplete();
            // With nothing on screen the error view appears, and tapping it retries through
            // showLoadingState; with cards shown they stay and a toast is shown.
            if (cardList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                exceptionView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                ToastHelper.showToast(R.string.hiscenario_card_loading_fail);
            }
        }
    }

    /**
     * One instance per request, holding its offset and, after a response, the loaded cards; the
     * network callbacks only post messages, and the UI changes happen in onLoadSucceeded and
     * onLoadFailed when MyHandler handles those messages.
     */
    public abstract class CardsCallback implements ResultCallback<CardsInfo> {
        public final int offset;

        public List<DiscoveryCardInfo> loadedCards;

        public CardsCallback(int offset) {
            this.offset = offset;
        }

        public void requestCards() {
            // Set before enqueueing so gestures made while the request is pending are skipped.
            loading = true;
            NetworkService.proxy()
                .queryTabCards(layoutId, tabId, offset, pageSize)
                .enqueue(this);
        }

        @Override
        public void onFailure(Throwable error) {
            LOG.error("Failed to get scene data");
            // Network errors, responses that are not OK and missing bodies all end as message 404.
            postErrorMessage();
        }

        @Override
        public void onResponse(Response<CardsInfo> response) {
            if (!response.isOK()) {
                LOG.error("getCards failed");
                postErrorMessage();
                return;
            }
            CardsInfo cardsInfo = response.getBody();
            if (cardsInfo == null) {
                postErrorMessage();
                return;
            }
            Message message = Message.obtain();
            message.obj = this;
            // hasMore is stored for every response with a body, whatever the message type turns
            // out to be.
            hasMore = cardsInfo.isHasMore();
            // A load-more request (offset above 0) on the last page first gets 201; an empty list
            // with more pages reported takes the error path.
            if (!cardsInfo.isHasMore() && offset > 0) {
                message.what = 201;
            } else if (cardsInfo.getCardInfoList().isEmpty()) {
                postErrorMessage();
            }
            // A non-empty list turns the message into 200, replacing 201. Example: offset 20,
            // hasMore false and 5 cards gives 200, so the 5 cards are appended and the next
            // gesture stops without a request.
            if (!cardsInfo.getCardInfoList().isEmpty()) {
                message.what = 200;
                loadedCards = cardsInfo.getCardInfoList();
                // The cards are prepared here, before posting, so they already carry the view type
                // and added state when the handler applies them.
                prepareCards(loadedCards);
            }
            handler.sendMessage(message);
        }

        public abstract void onLoadSucceeded();

        public abstract void onLoadFailed();

        /**
         * Sends this callback in obj so that message 404 reaches the failure handling of the right
         * subclass.
         */
        public final void postErrorMessage() {
            Message message = Message.obtain();
            message.obj = this;
            message.what = 404;
            handler.sendMessage(message);
        }
    }

    /**
     * Takes a card's column to be its adapter position mod spanCount and gives columns left and
     * right offsets that add up to a 12dp gap between them, with none at the outer edges. Example:
     * 2 columns with 12dp at 24px gives column 0 left 0, right 12 and column 1 left 12, right 0.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;

        public SpacingItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view) % spanCount;
            int spacing = SizeUtils.dp2px(12.0F);
            // Right-to-left languages swap the two sides so the columns mirror.
            if (LanguageUtils.isRtlLanguage()) {
                outRect.right = position * spacing / spanCount;
                outRect.left = spacing - (position + 1) * spacing / spanCount;
            } else {
                outRect.left = position * spacing / spanCount;
                outRect.right = spacing - (position + 1) * spacing / spanCount;
            }
            // Every card gets the full spacing below it, which separates the rows.
            outRect.bottom = spacing;
        }
    }
}
